package matrix.deck.s3d;

import java.util.Enumeration;
import java.util.Vector;

import matrix.deck.SharedObject;
import matrix.deck.Viewer;
import matrix.deck.ViewerListener;

import shout3d.Shout3DPanel;
import shout3d.core.Group;
import shout3d.core.Node;
import shout3d.core.RenderObserver;
import shout3d.core.Renderer;
import shout3d.core.ResourceObserver;
import shout3d.core.Searcher;
import shout3d.core.Shout3DException;

/**
 * Shout3D browser panel for the BetaX Matrix browser.
 * It is a super panel that hides loading and custom rendering
 * to some extend.
 */

public class BetaXPanel extends Shout3DPanel
    implements RenderObserver, ResourceObserver, Viewer
{

  /**
   * Loads run one URL at a time. loadList holds pending {id, url} pairs and nextObject the load in
   * flight. addQueue holds loaded entries waiting to enter the scene, and removeQueue holds search
   * paths to detach. All scene changes happen in onPostRender.
   */
  private WalkControl walker;
  private Group defaultRoot;
  private String worldName;
  // loading queue
  private Vector loadList;
  private Vector addQueue;
  private Vector removeQueue;
  /**
   * null means no load is in flight.
   */
  private QueueEntry nextObject=null;
  private Vector listeners;
  private Object updateCritical=null;

  /**
   * construtor.
   * @param applet - host applet.
   */
  public BetaXPanel(BetaX applet) {
    super(applet);
    listeners=new Vector();
    loadList=new Vector();
    addQueue=new Vector();
    removeQueue=new Vector();
  }

  /**
   * load an object for later use in the scene.
   * @param id - id of object.
   * @param url - MIME Url.
   */
  public void addSharedObject(String id, String url)
    throws Shout3DException {
    // Only queued here; loading starts on a later onPostRender.
    loadList.addElement(new String[]
			{	 id,url	 });
  }

  /**
   * add a listener for viewer events.
   * @param l - ViewerListener.
   */
  public void addViewerListener(ViewerListener l) {
    if (!listeners.contains(l))
      listeners.addElement(l);
  }

  /**
   * start of a scene graph update; does nothing here.
   */
  public void beginUpdate() {
			// nix
	}

  /**
   * initialization.
   */
  public void customInitialize() {
    // Registration makes the renderer and loader call onPostRender and onLoadDone.
    getRenderer().addRenderObserver(this, null);
    getResourceListener().addResourceObserver(this, null);
    walker=new WalkControl(this);
  }

  /**
   * end of a scene graph update; does nothing here.
   */
  public void endUpdate() {
			// nix
	}

  protected void finalize() throws Throwable {
    getResourceListener().removeResourceObserver(this);
    getRenderer().removeRenderObserver(this);
    listeners.removeAllElements();
    addQueue.removeAllElements();
    removeQueue.removeAllElements();
    super.finalize();
  }

  /**
   * load world and add it to scene.
   * @param worldId - id string for world.
   *@param url
   */
  public void loadWorld(String worldId, String url)
    throws Shout3DException {
    // Remembered so the entry with this id replaces the scene instead of being added to it.
    worldName = worldId;
    addSharedObject(worldName, url);
  }

  /**
   * loader callback.
   */
  public void onLoadDone(String url, boolean success, Object context) {
    // see if we want this url
    if ( (nextObject!=null) && (url.endsWith(nextObject.url)) ) {
      if (success) { // hand it to the output queue.
	addQueue.addElement(nextObject);
            } else { // else tell panel that we're done loading something.
           // A failed load is reported to listeners with a null object.
           if (nextObject.name.equals(worldName))
		onWorldLoaded(nextObject.name, null);
	    else
		onObjectLoaded(nextObject.name, null);
      }
      // Clearing this lets the next onPostRender start the next queued load.
      nextObject=null;
    }	else
      System.out.println("BetaXPanel : unknown object loaded "+url);
  }

  /**
   * callback after rendering.
   */
  public void onPostRender(Renderer r, Object context) {
    super.onPostRender(r, context);
    // A new load starts only when none is in flight.
    if ( (nextObject==null) && (!loadList.isEmpty()) ) {
      String[] entry = (String[])loadList.firstElement();
      loadList.removeElementAt(0);
      QueueEntry objToLoad =
	new QueueEntry(entry[0], entry[1]);
      nextObject=objToLoad;
      try {
	loadURL(new String[]{	 entry[1]	 },
		objToLoad.container);
      } catch(Shout3DException e) {
	// Cleared so the queue keeps moving after a failed start.
	nextObject=null;
	System.out.println("Ex adding "+objToLoad.name+" "+e);
	if (objToLoad.name.equals(worldName))
	  onWorldLoaded(objToLoad.name, null);
	else
	  onObjectLoaded(objToLoad.name, null);
      }
    }
    while (!addQueue.isEmpty()) {
      QueueEntry objToAdd = (QueueEntry)addQueue.elementAt(0);
      addQueue.removeElementAt(0);
      SO loaded = new SO(objToAdd.name, objToAdd.container);
      try {
	if (objToAdd.name.equals(worldName)) {
	  // The scene present before the first world is captured once; reset() returns to it.
	  if (defaultRoot==null)
	    defaultRoot = getScene();
	  // The world replaces the whole scene, and the walk control is set up on the new scene.
	  setScene(objToAdd.container);
	  walker.init();
	  onWorldLoaded(objToAdd.name, loaded);
	}	else { // add it to the scene.
	  // Other objects are appended under the current root. The DEF name is the id so
	  // removeSharedObject can find them.
	  getScene().addChildren(new Node[]
				 {	 objToAdd.container	 });
	  objToAdd.container.setDEFName(objToAdd.name);
	  onObjectLoaded(objToAdd.name, loaded);
	}
      }
      catch(Shout3DException e) {
	System.out.println("Ex adding "+objToAdd.name+" "+e);
	if (objToAdd.name.equals(worldName))
	  onWorldLoaded(objToAdd.name, null);
	else
	  onObjectLoaded(objToAdd.name, null);
      }
    }
    while (!removeQueue.isEmpty()) {
      Node[] path=(Node[])removeQueue.elementAt(0);
      removeQueue.removeElementAt(0);
      // A search path ends with the node itself, and the entry before it is its parent group.
      Node toRemove=path[path.length-1];
      ((Group)path[path.length-2]).removeChildren(new Node[]
						  {	 toRemove	 });
    }
  }

  private void onObjectLoaded(String objName, SharedObject obj) {
    Enumeration e = listeners.elements();
    while (e.hasMoreElements())
      ((ViewerListener)e.nextElement()).onObjectLoaded(objName, obj);
  }

  /**
   * world loaded.
   */
  private void onWorldLoaded(String worldName, SharedObject obj) {
    Enumeration e = listeners.elements();
    while (e.hasMoreElements())
      ((ViewerListener)e.nextElement()).onWorldLoaded(worldName, obj);
  }

  /**
   * call on deleting scene nodes.
   * @param id - id of shared object.
   */
  public void removeSharedObject(String id) {
    Searcher look = getNewSearcher();
    look.setDefName(id);
    // Only the first match is queued. Removal happens later, in onPostRender.
    Node[][] results=look.searchAll(getScene());
    if (results!=null) {
      if (results.length>1)
	System.out.println("Ups found several nodes to remove !");
      removeQueue.addElement(results[0]);
    }
  }

  /**
   * remove listener.
   * @param l - ViewerListener.
   */
  public void removeViewerListener(ViewerListener l) {
    listeners.removeElement(l);
  }

  /**
   * reset scene graph to root node.
   */
  public void reset() {
    // Does nothing before any world has loaded.
    if (defaultRoot!=null)	{
      try {
	setScene(defaultRoot);
      } catch(Shout3DException e) {
	System.out.println("Error reseting scene : "+e);
            }
    }
  }
  
}
