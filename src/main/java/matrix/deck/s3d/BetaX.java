/*
 * Ties a chat and login panel (Frontend), a network client (Backend) and a 3D panel (BetaXPanel)
 * together in one applet, and receives callbacks from all three. init reads applet parameters for
 * avatars, banner lines, GUI height, port, colours and start room, and lays out the viewer above
 * the GUI. handleROOM clears the scene and asks the panel to load the room. Until onWorldLoaded
 * fires, the finished flag keeps objects announced by the server in the objects buffer, and after
 * that they go straight to the panel. initShout3DPanel must run before init, because init and
 * every callback use myPanel.
 */
package matrix.deck.s3d;

import custom_nodes.Matrix_Gate;

import java.awt.Color;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import matrix.deck.Backend;
import matrix.deck.Frontend;
import matrix.deck.GateListener;
import matrix.deck.NetworkListener;
import matrix.deck.SharedObject;
import matrix.deck.UserInterfaceListener;
import matrix.deck.ViewerListener;

import shout3d.Shout3DApplet;
import shout3d.core.Group;
import shout3d.core.Node;

/**
 * This is the BetaX Matrix applet driver for a Shout3D browser.
 */
public class BetaX extends Shout3DApplet implements
                   NetworkListener, UserInterfaceListener, ViewerListener,
    GateListener{


  /**
   * the associated visual panel if created with init().
   */
  private BetaXPanel myPanel;

  /**
   * tells init() to initialize panel.
   */
  public void initShout3DPanel() {
    // The same panel is kept as myPanel, so BetaX can call its own methods such as loadWorld, and
    // also in the inherited panel field that the applet base uses.
    myPanel = new BetaXPanel(this);
    panel=myPanel;
  }

  // DATA
  private Frontend gui;
  /**
   * Holds {id, url} pairs that handleOBJADD received while finished was false; onWorldLoaded
   * passes them to the panel in arrival order and then empties the buffer.
   */
  private Vector objects=new Vector();
  private WorldObject world;
  private boolean loaded=false;
  /**
   * Cleared by handleROOM and set by onWorldLoaded once a world arrives.
   */
  private boolean finished=false;
  private String startRoom;
  private String name, hostname;
  private String avatarUrl;
  private Backend network;
  /**
   * Default server port, replaced in init by the Port parameter when it is given.
   */
  private int port=6666;
  private int vpIndex= -1;
  private UserAvatar avatar;
  private boolean oobe=false;


public void addBehavs(String[] gestures) {
                gui.setGestures(gestures);
        }

	/**
	 * make a gate portal. ask for new location and switch room.
	 */
	public void gateFired(Matrix_Gate gate) {
	  try	{
		  // The gate's target value is sent as the room id. An IOException is only logged, so no
		  // room load starts here.
		  network.switchRoom(gate.target.getValue());
		} catch(IOException e) {
		  System.err.println("Ex in gate callback "+e);
		}
  }

  // USER INTERFACE CALLBACKS! 
  // ***********************

  /**
   * User interface callback. User sent message.
   */
  public void handleChat(String msg, String targets) {
    // Chat is ignored while offline. The local echo appears only when sending did not throw.
    if (network.isConnected()) {
      try {
	network.sendChatMessage(targets, msg);
	gui.display(name, msg);
      } catch(IOException e) {
	System.err.println("IOEx in handleChat : "+e);
      }
    }
  }

  /**
   * User interface callback. User wants to connect.
   */
  public void handleConnect(String username, String password,
			    String url) {
    // Stored before validation: onWorldLoaded and onObjectLoaded build the own avatar id as "_"
    // plus this name, so "neo" gives "_neo".
    name=username;
    avatarUrl=url;
    if (name.equals("")) {
      gui.setStatus("Please enter a user name !");
            return;
    } else
      gui.setStatus("Trying to connect to " + hostname);
    try {
      // startRoom comes from the Room parameter and is null when that parameter is absent.
      network.connect(hostname, port, name, name, startRoom);
    } catch(IOException e) {
      gui.setStatus("Connecting failed : "+e);
      gui.showLoginView();
      return;
    }
    // Reached only when connect did not throw; on failure the login view stays and the error is
    // shown as status.
    gui.showRunView();
    gui.display("Matrix","connected to "+hostname);
  }
  
  /** 
   * User interface callback. User disconnected.
   */
  public void handleDisconnect()	{
    // delete Avatar.
    if (avatar!=null) {
      // The avatar is deleted on the server first, then detached locally. Nulling it makes later
      // gesture and ghost calls do nothing.
      try {
	network.deleteSharedObject(avatar.getName());
      } catch(IOException e) {
	System.out.println("Error deleting user avatar object "+e);
      }
      network.removeConsumer(avatar.getName());
      myPanel.removeSharedObject(avatar.getName());
      avatar=null;
    }
    network.disconnect();
  }

  /**
   * Network callback. Error/Status channel.
   */
  public void handleERROR(String id, String msg) {
    gui.display("Error", id+" "+msg);
  }

  /**
   * User interface callback. User entered a smiley.
   */
  public void handleGesture(String id) {
    if (avatar!=null) 
      avatar.trigger(id);
  }
  
  /**
   * User interface callback. User disappears.
   */
  public void handleGhost(boolean on) {
    if (avatar!=null)
      if (!on)
	avatar.hide();
      else
	avatar.show();
  }
  
  /**
   * Network callback. User logged out.
   */
  public void handleLOGOUT() {
    // Restores the first scene root, if a world was ever shown, and drops every consumer, so the
    // old world and objects stop receiving updates.
    myPanel.reset();
    network.clearConsumers();
    world=null;
    gui.display("Matrix", "disconnected from "+hostname);
    gui.showLoginView();
    gui.setStatus("Press CONNECT to login !");
  }

  /**
   * Network callback. User Message.
   */
  public void handleMSG(String user, String msg) {
    gui.display(user, msg);
  }
  
  /**
   * Network callback. New shared object added.
   */
  public void handleOBJADD(String id, String url) {
    if (finished) // add immediately objects that were added
      myPanel.addSharedObject(id,url);// after loading room.
    else {// wait !
      // Stored with the id at index 0 and the url at index 1, which onWorldLoaded reads back.
      String[] obj={
	id,url};
      objects.addElement(obj);
    }
  }

  /**
   * Network callback. Shared Object deleted.
   */
  public void handleOBJDEL(String name) {
    network.removeConsumer(name);
    myPanel.removeSharedObject(name);
    System.out.println("Object " + name + " removed");
  }

  /**
   * Network callback. Server call : room transport.
   */
  public void handleROOM(String id, String url) {
    // drop avatar and load room
    finished=false;
    gui.display("Matrix", "loading room "+id+" ( "+url+" )");
    System.out.println("Loading room "+id+" "+url);
    if (avatar!=null) {
        try {
            network.deleteSharedObject(avatar.getName());
        } catch(IOException e) {
            System.out.println("Error deleting user avatar object "+e);
        }
        network.removeConsumer(avatar.getName());
        myPanel.removeSharedObject(avatar.getName());
        avatar=null;
    }
    myPanel.reset();
    network.clearConsumers();
    world=null;
    // The room is always loaded under the id "world". BetaXPanel uses this id to send the result
    // to onWorldLoaded rather than onObjectLoaded, and onWorldLoaded calls network.update with it.
    myPanel.loadWorld("world", url);
  }

  /**
   * Network callback. Server call.
   */
  public void handleWHOIS(String[] users) {
    gui.setUsers(users);
  }
  
  /**
   * Applet Initialization.
   */
  public void init() {
    super.init();
      // preload class matrix.vrml.SFTime
    try	{
	  // Loads the class ahead of time; if that fails, the error is ignored.
	  Class.forName("matrix.vrml.SFTime");
    } catch(Exception e) {
	}

    // load and convert avatar list
    int i=1;
    Vector avatars=new Vector();
    Vector avatarUrls=new Vector();
    String v=getParameter("Avatar"+i);
    String u=getParameter("AvatarUrl"+i);
    // Pairs are read from 1 upward until either name is missing. With Avatar1, AvatarUrl1 and
    // Avatar2 but no AvatarUrl2, one entry results, so both vectors always have the same length.
    while ( (v!=null) && (u!=null) ) {
      avatars.addElement(v);
      avatarUrls.addElement(u);
      i++; 
      v=getParameter("Avatar"+i);
      u=getParameter("AvatarUrl"+i);
    }
    // load banner text
    i=1;
    Vector lines=new Vector();
    String[] banner=null;
    String line=getParameter("Line"+i);
    // Stops at the first missing LineN. Without Line1, banner stays null.
    while ( line!=null ) {
      lines.addElement(line);
      i++;
      line=getParameter("Line"+i);
    }
    if (lines.size()>0) {
      banner=new String[lines.size()];
      for (i=0; i<lines.size(); i++)
	banner[i]=(String)lines.elementAt(i);
    }
    // set GUI size!
    String guiSizeString=getParameter("sizeGUI");
    // The GUI defaults to a third of the applet height: with 600 pixels, the GUI gets 200 and the
    // 3D panel above it gets 400. A non-numeric sizeGUI throws here.
    int guiHeight=getSize().height/3;    
    if (guiSizeString!=null)
      guiHeight=Integer.parseInt(guiSizeString);
    // init GUI
    setLayout(null);
    myPanel.setBounds(0,0,getSize().width,getSize().height-guiHeight);
    gui=new Frontend(this, banner, this);
    add(gui);
    gui.setBounds(0, getSize().height-guiHeight, getSize().width, guiHeight);
    String[] names=new String[avatars.size()];
    String[] urls=new String[avatarUrls.size()];
    for (i=0; i<names.length; i++) {
      names[i]=(String)avatars.elementAt(i);
      urls[i]=(String)avatarUrls.elementAt(i);
    }
    gui.setAvatars(names, urls);
    validate();
	// create network backend. all callbacks in here.
    try	{
      // If the backend cannot be created, the error is only printed and network stays null.
      network=new Backend(this);
    }	catch(IOException e) {
      System.err.println("PANIC : can't start Network Backend "+e);
    }
    hostname=getCodeBase().getHost();
    // A code base with an empty host, such as a local file, falls back to the loopback address.
    if (hostname.equals("")) hostname="127.0.0.1";
    setBackground(Color.lightGray);
    setForeground(Color.black);
    String portString=getParameter("Port");
    if (portString!=null)
      port=Integer.parseInt(portString);
    String colorString=getParameter("Background");
    if (colorString!=null)	{
      try	{
	// The value is read as hex RGB, so "FF0000" gives red. An invalid value is logged and
	// lightGray is kept.
	setBackground(new Color(Integer.valueOf(colorString,16).intValue()));
      } catch(NumberFormatException e) {
	System.err.println("backgroundformat "+e);
      }
    }
    colorString=getParameter("Foreground");
    if (colorString!=null)	{
      try	{
	setForeground(new Color(Integer.valueOf(colorString,16).intValue()));
      } catch(NumberFormatException e) {
	System.err.println("foregroundformat "+e);
      }
    }
    startRoom=getParameter("Room");
  }

  /**
   * Viewer callback. SharedObject loaded.
   */
  public void onObjectLoaded(String name, SharedObject objNode) {
    if (objNode!=null) {
      Group container=((SO)objNode).getTransform();
      Node[] children=container.children.getValue();
      custom_nodes.SharedObject sharedNode;
      // A single loaded SharedObject child is reused. Otherwise all children, for example three
      // shapes, are moved under one new SharedObject that becomes the container's only child.
      if ( (children.length==1) &&
	   (children[0].isOfType("SharedObject")) )
	sharedNode=(custom_nodes.SharedObject)children[0];
      else {
	sharedNode=new custom_nodes.SharedObject();
	sharedNode.setViewer(myPanel);
	sharedNode.children.setValue(children);
	container.children.setValue(new Node[]
				    {	 sharedNode	 });
      }
      sharedNode.setName(name);
      // Only the own avatar becomes a UserAvatar; every other object is marked as a non-piloted
      // avatar and asks the server for its current state.
      if (name.equals("_"+this.name)) {
	avatar=new UserAvatar(sharedNode, network, myPanel, this);
	network.addConsumer(avatar);
      }	else {
	 sharedNode.isAvatar.setValue(true);
	 sharedNode.isPilot.setValue(false);
	 sharedNode.setNetwork(network);
	 network.addConsumer(sharedNode);
	 try {
	   network.update(sharedNode.getName());
	 } catch(IOException e) {
	   System.out.println("Error updating "+sharedNode.getName()+" "+e);
	 }
      }
      System.out.println("SharedObject "+name+" loaded.");
    }	else
      System.out.println("SharedObject "+name+" could not be loaded !");
  }
  
  /**
   * Viewer callback. World loaded.
   */
  public void onWorldLoaded(String name, SharedObject objNode) {
    if (objNode!=null) {
      world=new WorldObject((SO)objNode, myPanel, network, this, vpIndex);
      network.addConsumer(world);
      // Set before the own avatar is added, so the handleOBJADD call below passes it straight to
      // the panel instead of buffering it.
      finished=true;
      gui.display("Matrix","World loaded !");
	    System.out.println("World loaded !");
      try {
	network.update("world");
      } catch(IOException e) {
	System.out.println("Error updating world "+e);
      }
      // load Avatar
      if (avatarUrl!=null) try {
	// The own avatar is announced to the server and then queued locally. Objects announced during
	// loading are queued after it.
	network.addSharedObject("_"+this.name, avatarUrl);
	handleOBJADD("_"+this.name, avatarUrl);
	gui.display("Matrix", "loading Avatar");
      } catch(IOException e) {
	System.out.println("error adding user avatar "+e);
      }

      // now load objects that were added in meantime.
      for (Enumeration e=objects.elements();
	   e.hasMoreElements();) {
	String[] obj=(String[])e.nextElement();
	myPanel.addSharedObject(obj[0], obj[1]);
      }
      objects.removeAllElements();
      gui.display("Matrix","loaded shared objects.");
      System.out.println("loaded shared objects");
    }	else {
      // A world that failed to load (null node) ends the session.
      System.out.println("Could not load room, disconnecting !");
      gui.display("Matrix","could not load room, disconnecting !");
      network.disconnect();
    }
  }
  
  /**
   * Applet start.
   */
  public void start() {
    super.start();
    // Registered in start. addViewerListener skips duplicates, so a repeated start does not
    // register the applet twice.
    myPanel.addViewerListener(this);
  }

  /**
   * Applet stop.
   */
  public void stop() {
    super.stop();
    // Disconnects and then closes the backend whenever the applet stops.
    network.disconnect();
    network.close();
  }

}
