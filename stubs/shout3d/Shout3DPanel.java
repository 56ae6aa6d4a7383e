/* Stand-in for the 3D engine, which can't be had here: the 3D panel. It is no renderer: a render loop runs the observers and a plain
   top-down view is drawn, Boxes as outlines, shared objects as dots, the viewpoint as a cross. */
package shout3d;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import shout3d.core.Bindable;
import shout3d.core.Box;
import shout3d.core.DeviceListener;
import shout3d.core.Field;
import shout3d.core.FieldObserver;
import shout3d.core.Group;
import shout3d.core.MouseInput;
import shout3d.core.Node;
import shout3d.core.Picker;
import shout3d.core.Renderer;
import shout3d.core.ResourceListener;
import shout3d.core.SceneReader;
import shout3d.core.Searcher;
import shout3d.core.Shape;
import shout3d.core.Shout3DViewer;
import shout3d.core.Viewpoint;
import shout3d.math.MatUtil;

public class Shout3DPanel extends Canvas implements Shout3DViewer, FieldObserver, Runnable {
  private static final int SCALE=10;

  private Shout3DApplet applet;
  private Renderer renderer=new Renderer();
  private ResourceListener resources=new ResourceListener();
  private DeviceListener devices=new DeviceListener();
  private Group scene=new Group();
  private Bindable bound;
  private volatile Thread loop;
  private float fps=30;

  public Shout3DPanel(Shout3DApplet applet) {
    this.applet=applet;
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public void customInitialize() {
  }

  public Renderer getRenderer() {
    return renderer;
  }

  public ResourceListener getResourceListener() {
    return resources;
  }

  public DeviceListener getDeviceListener() {
    return devices;
  }

  public Group getScene() {
    return scene;
  }

  /**
   * Binds the scene's first Viewpoint, else a default one that belongs to no scene.
   */
  public void setScene(Group scene) {
    this.scene=scene;
    Searcher s=getNewSearcher();
    s.setType("Viewpoint");
    Node[] path=s.searchFirst(scene);
    bind((path==null) ? new Viewpoint(this) : (Bindable)path[path.length-1], true);
  }

  /**
   * The type argument is ignored in this stub: whatever was bound last comes back, whereas Shout3D
   * keeps one bound node per bindable type.
   */
  public Bindable getCurrentBindableNode(String type) {
    return bound;
  }

  /**
   * Binds b, unbinding the one before, or unbinds it; Bindable calls it when isBound changes.
   */
  public void bind(Bindable b, boolean on) {
    Bindable old=bound;
    if (on) {
      bound=b;
      b.isBound.setValue(true);
      if ( (old!=null) && (old!=b) )
	old.isBound.setValue(false);
    } else if (old==b)
      bound=null;
  }

  public Searcher getNewSearcher() {
    return new Searcher();
  }

  public Picker getNewPicker() {
    return new Picker();
  }

  public float getFramesPerSecond() {
    return fps;
  }

  public void addRoute(Field from, Field to) {
    from.addFieldObserver(this, to);
  }

  /**
   * A route: the change of one field sets the other.
   */
  public void onFieldChange(Field from, Object to) {
    ((Field)to).setObject(from.getObject());
  }

  /**
   * Reads the first URL, resolved against the document base, on a thread of its own, adds its
   * nodes to container, then tells the resource observers.
   */
  public void loadURL(final String[] urls, final Group container) {
    new Thread() {
      public void run() {
	String url=urls[0];
	boolean ok=false;
	try {
	  URL u=new URL(applet.getDocumentBase(), urls[0]);
	  url=u.toString();
	  Reader in=new InputStreamReader(u.openStream(), "UTF-8");
	  try {
	    container.addChildren(SceneReader.read(in, Shout3DPanel.this));
	    ok=true;
	  } finally {
	    in.close();
	  }
	} catch(Exception e) {
	  System.out.println("Could not load "+url+" : "+e);
	}
	resources.loadDone(url, ok);
      }
    }.start();
  }

  public void onPreRender(Renderer r, Object data) {
  }

  public void onPostRender(Renderer r, Object data) {
  }

  public void start() {
    loop=new Thread(this);
    loop.start();
  }

  public void stop() {
    loop=null;
  }

  public void run() {
    long last=System.currentTimeMillis();
    while (loop==Thread.currentThread()) {
      try {
	renderer.renderFrame();
      } catch(RuntimeException e) {
	e.printStackTrace();
      }
      repaint();
      try {
	Thread.sleep(30);
      } catch(InterruptedException e) {
      }
      long now=System.currentTimeMillis();
      fps=1000f/Math.max(1, now-last);
      last=now;
    }
  }

  protected void processMouseEvent(MouseEvent e) {
    mouse(e);
    super.processMouseEvent(e);
  }

  protected void processMouseMotionEvent(MouseEvent e) {
    mouse(e);
    super.processMouseMotionEvent(e);
  }

  private void mouse(MouseEvent e) {
    MouseInput mi=new MouseInput();
    switch (e.getID()) {
    case MouseEvent.MOUSE_PRESSED: mi.which=0; break;
    case MouseEvent.MOUSE_RELEASED: mi.which=1; break;
    case MouseEvent.MOUSE_MOVED: mi.which=2; break;
    case MouseEvent.MOUSE_DRAGGED: mi.which=3; break;
    default: return;
    }
    mi.x=e.getX();
    mi.y=e.getY();
    mi.modifiers=e.getModifiers();
    devices.deviceInput(mi);
  }

  public void paint(Graphics g) {
    Group root=scene;
    Searcher s=getNewSearcher();
    s.setType("Shape");
    Node[][] paths=s.searchAll(root);
    for (int i=0; (paths!=null) && (i<paths.length); i++) {
      Node[] geometry=((Shape)paths[i][paths[i].length-1]).geometry.getValue();
      if ( (geometry.length>0) && (geometry[0] instanceof Box) ) {
	float[] size=((Box)geometry[0]).size.getValue();
	int[] p=screen(paths[i], new float[3]);
	g.drawRect(p[0]-(int)(size[0]*SCALE/2), p[1]-(int)(size[2]*SCALE/2),
		   (int)(size[0]*SCALE), (int)(size[2]*SCALE));
      }
    }
    s.setType("SharedObject");
    paths=s.searchAll(root);
    for (int i=0; (paths!=null) && (i<paths.length); i++) {
      boolean hidden=false;
      String name="";
      for (int j=0; j<paths[i].length; j++) {
	if (paths[i][j] instanceof Group)
	  hidden|=((Group)paths[i][j]).hidden.getValue();
	if (paths[i][j].getDEFName()!=null)
	  name=paths[i][j].getDEFName();
      }
      if (!hidden) {
	int[] p=screen(paths[i], new float[3]);
	g.fillOval(p[0]-3, p[1]-3, 6, 6);
	g.drawString(name, p[0]+5, p[1]);
      }
    }
    if (bound instanceof Viewpoint) {
      s=getNewSearcher();
      s.setNode(bound);
      Node[] path=s.searchFirst(root);
      int[] p=screen((path==null) ? new Node[] { bound } : path, ((Viewpoint)bound).position.getValue());
      g.setColor(Color.red);
      g.drawLine(p[0]-4, p[1]-4, p[0]+4, p[1]+4);
      g.drawLine(p[0]-4, p[1]+4, p[0]+4, p[1]-4);
    }
  }

  /**
   * Where a point of the last node of the path stands on the top-down view.
   */
  private int[] screen(Node[] path, float[] point) {
    float[] p=(float[])point.clone();
    MatUtil.multVecMatrix(MatUtil.getMatrixAlongPath(path, true), p);
    return new int[] { getWidth()/2+(int)(p[0]*SCALE), getHeight()/2+(int)(p[2]*SCALE) };
  }
}
