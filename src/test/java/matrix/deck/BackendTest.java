/*
 * Runs Backend clients against the room server that Clients starts on a free port. Each Sink is
 * both a client's listener and its only consumer, named x, and records what arrives so that
 * waitFor can poll for it. The tests cover RT values with and without echo, UPDATE requests, a
 * disconnect or a refused second login ending a connection with handleLOGOUT, and delete on
 * dropped consumers.
 */
package matrix.deck;

import static matrix.deck.s3d.Clients.*;
import static org.junit.Assert.*;

import java.util.Vector;

import matrix.vrml.Field;
import matrix.vrml.SFString;

import org.junit.Test;

/**
 * Backend against the room server stand-in.
 */
public class BackendTest extends matrix.deck.s3d.Clients {

  static class Sink implements RealTimeConsumer, NetworkListener {
    Vector got=new Vector();
    /**
     * Raised by the reader thread and polled by the test thread.
     */
    int updates, deletes, logouts;
    Vector users=new Vector();

    public String getName() { return "x"; }
    public void handleMessage(String name, Field value) { got.addElement(((SFString)value).getValue()); }
    public void update() { updates++; }
    public void delete() { deletes++; }
    public void handleERROR(String id, String msg) { }
    public void handleLOGOUT() { logouts++; }
    public void handleMSG(String user, String msg) { }
    public void handleOBJADD(String id, String url) { }
    public void handleOBJDEL(String id) { }
    public void handleROOM(String id, String url) { }
    /**
     * Each WHOIS is kept as one comma-joined string; the tests accept either order of names.
     */
    public void handleWHOIS(String[] u) { users.addElement(String.join(",", u)); }
  }

  static Backend connect(Sink s, String user) throws Exception {
    Backend b=new Backend(s);
    b.addConsumer(s);
    // A null room logs in to the server's first room.
    b.connect("127.0.0.1", port, user, user, null);
    return b;
  }

  @Test
  public void valuesUpdatesAndEcho() throws Exception {
    Sink one=new Sink(), two=new Sink();
    Backend a=connect(one, "b1");
    Backend b=connect(two, "b2");
    waitFor(() -> one.users.contains("b1,b2") || one.users.contains("b2,b1"));
    a.sendRealTime("x", new SFString("no echo here"), false);
    a.sendRealTime("x", new SFString("echo"), true);
    // b receives both values; a receives only the echoed one.
    waitFor(() -> two.got.size()==2 && one.got.size()==1);
    assertEquals("[no echo here, echo]", two.got.toString());
    assertEquals("echo", one.got.elementAt(0));
    // An UPDATE from b reaches a's consumer and not b's own.
    b.update("x");
    waitFor(() -> one.updates==1);
    assertEquals(0, two.updates);
    a.close();
    b.close();
  }

  @Test
  public void theEndOfTheConnectionIsToldOnce() throws Exception {
    Sink one=new Sink(), two=new Sink(), three=new Sink();
    Backend a=connect(one, "c1");
    Backend b=connect(two, "c2");
    waitFor(() -> two.users.contains("c1,c2") || two.users.contains("c2,c1"));
    // disconnect ends the connection before returning, with exactly one logout told, after which
    // b's WHOIS lists only c2.
    a.disconnect();
    assertFalse(a.isConnected());
    waitFor(() -> two.users.lastElement().equals("c2"));
    assertEquals(1, one.logouts);
    // the server closes a second login under a name in use
    Backend c=connect(three, "c2");
    waitFor(() -> three.logouts==1);
    assertFalse(c.isConnected());
    b.close();
  }

  @Test
  public void droppedConsumersAreDeleted() throws Exception {
    Sink s=new Sink(), t=new Sink();
    // This backend is never connected; adding and dropping consumers needs no connection.
    Backend b=new Backend(s);
    b.addConsumer(s);
    b.removeConsumer("x");
    assertEquals(1, s.deletes);
    b.addConsumer(t);
    b.clearConsumers();
    assertEquals(1, t.deletes);
  }
}
