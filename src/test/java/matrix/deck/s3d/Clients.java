package matrix.deck.s3d;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;

import host.AppletHost;
import server.MatrixServer;
import shout3d.core.Group;
import shout3d.core.Node;
import shout3d.core.Searcher;

/**
 * Test helper: the room server stand-in on a free port, clients made as the applet host makes
 * them, and the user's view of them. Tests that extend it get a server and have their clients
 * closed after each test.
 */
public class Clients {
  public static int port;
  static Vector open=new Vector();

  @BeforeClass
  public static void server() throws Exception {
    ServerSocket free=new ServerSocket(0);
    port=free.getLocalPort();
    free.close();
    Thread t=new Thread(() -> {
      try {
        MatrixServer.main(new String[] { ""+port, "lobby=src/test/resources/world.wrl",
            "hall=stubs/worlds/room.wrl", "broken=src/test/resources/missing.wrl" });
      } catch(Exception e) {
        e.printStackTrace();
      }
    });
    t.setDaemon(true);
    t.start();
    waitFor(() -> {
      try {
        new Socket("127.0.0.1", port).close();
        return true;
      } catch(Exception e) {
        return false;
      }
    });
  }

  static BetaX client(String... params) throws Exception {
    String[] all=new String[params.length+3];
    all[0]="Port="+port;
    all[1]="Avatar1=Blank";
    all[2]="AvatarUrl1=src/test/resources/avatar.wrl";
    System.arraycopy(params, 0, all, 3, params.length);
    BetaX x=(BetaX)AppletHost.start("matrix.deck.s3d.BetaX", 600, 450, all);
    open.addElement(x);
    return x;
  }

  /** A client that logged in through its login view and has its own avatar in the room. */
  static BetaX login(String name, String... params) throws Exception {
    BetaX x=client(params);
    ((TextField)find(x, TextField.class, 0)).setText(name);
    press(find(x, java.awt.Button.class, 0));
    // the own avatar's gestures reach the GUI last, when it is set up
    waitFor(() -> ((java.awt.Choice)find(x, java.awt.Choice.class, 1)).getItemCount()==2);
    return x;
  }

  @After
  public void closeAll() {
    while (!open.isEmpty()) {
      BetaX x=(BetaX)open.remove(0);
      x.stop();
      ((java.awt.Window)x.getParent()).dispose();
    }
  }

  public static void waitFor(BooleanSupplier done) {
    long end=System.currentTimeMillis()+15000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis()>end)
        fail("timed out");
      try {
        Thread.sleep(20);
      } catch(InterruptedException e) {
      }
    }
  }

  /** The index-th component of that class, depth first. */
  static Component find(Container c, Class type, int index) {
    Vector all=new Vector();
    collect(c, type, all);
    return (Component)all.elementAt(index);
  }

  private static void collect(Container c, Class type, Vector all) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        all.addElement(child);
      if (child instanceof Container)
        collect((Container)child, type, all);
    }
  }

  static String chat(BetaX x) {
    return ((TextArea)find(x, TextArea.class, 0)).getText();
  }

  static String labels(BetaX x) {
    Vector all=new Vector();
    collect(x, Label.class, all);
    String text="";
    for (Object l : all)
      text+=((Label)l).getText()+"\n";
    return text;
  }

  /** The Frontend's login view (0) or run view (1). */
  static Component view(BetaX x, int which) {
    return ((Container)find(x, matrix.deck.Frontend.class, 0)).getComponent(which);
  }

  static void press(Component c) {
    c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
  }

  static void choose(Component c, Object item) {
    c.dispatchEvent(new ItemEvent((java.awt.ItemSelectable)c, ItemEvent.ITEM_STATE_CHANGED, item,
        ItemEvent.SELECTED));
  }

  static BetaXPanel panel(BetaX x) {
    return (BetaXPanel)x.panel;
  }

  /** The node with that DEF name in the client's scene, or null. */
  static Node node(BetaX x, String def) {
    Searcher s=x.panel.getNewSearcher();
    s.setDefName(def);
    Node[] path=s.searchFirst(x.panel.getScene());
    return (path==null) ? null : path[path.length-1];
  }

  /** The shared object that the container with that DEF name holds. */
  static custom_nodes.SharedObject object(BetaX x, String def) {
    Node n=node(x, def);
    return (n==null) ? null : (custom_nodes.SharedObject)((Group)n).children.getValue()[0];
  }
}
