/*
 * Drives one or more BetaX clients through their AWT widgets, mouse events and scene nodes, then
 * checks labels, chat text, scene nodes and shared objects. Tests with several clients log in one
 * after another and poll with waitFor, because a change made in one client reaches the others only
 * some time later. Button index 0 is the connect button and index 2 the disconnect button, as the
 * login and disconnect tests show.
 */
package matrix.deck.s3d;

import static matrix.deck.s3d.Clients.*;
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import custom_nodes.Control;
import custom_nodes.Matrix_Gate;
import custom_nodes.NetworkSFInt32;
import custom_nodes.SharedObject;
import shout3d.core.Viewpoint;

import org.junit.Test;

/**
 * One test for each thing a user does, each through BetaX as the applet host makes it.
 */
public class JobsTest extends Clients {

  /**
   * Sorts the list's items so that comparisons with fixed arrays do not depend on the order in
   * which names reach the List.
   */
  static String[] users(BetaX x) {
    String[] u=((List)find(x, List.class, 0)).getItems();
    Arrays.sort(u);
    return u;
  }

  /**
   * Writes the line into the third TextField and submits it with press, so chat goes through the
   * same action as typed input.
   */
  static void say(BetaX x, String line) {
    TextField t=(TextField)find(x, TextField.class, 2);
    t.setText(line);
    press(t);
  }

  @Test
  public void start() throws Exception {
    // Parameters are given as Name=Value pairs: sizeGUI=150 becomes the Frontend's height and
    // Background=FF0000 becomes Color.red (255, 0, 0).
    BetaX x=client("Avatar2=Other", "Line1=Welcome", "Line2=to BetaX", "sizeGUI=150",
        "Background=FF0000");
    assertTrue(labels(x).startsWith("Welcome\nto BetaX\n"));
    assertEquals(1, ((Choice)find(x, Choice.class, 0)).getItemCount());
    assertEquals(150, find(x, matrix.deck.Frontend.class, 0).getHeight());
    assertEquals(Color.red, view(x, 0).getBackground());
    assertTrue(view(x, 0).isVisible());
  }

  @Test
  public void logIn() throws Exception {
    BetaX x=login("ann");
    // View 0 shows before login and again after a failed connect or a disconnect; view 1 shows
    // once logged in.
    assertTrue(view(x, 1).isVisible());
    assertTrue(chat(x).contains("Matrix: connected to 127.0.0.1"));
  }

  @Test
  public void loginErrorsAndOfflineChat() throws Exception {
    BetaX x=client();
    // Pressing connect with an empty name only shows the prompt.
    press(find(x, Button.class, 0));
    assertTrue(labels(x).contains("Please enter a user name !"));
    // Port 1 is expected to refuse the connection, so the client stays on view 0 and the failure
    // text shows.
    BetaX y=client("Port=1");
    ((TextField)find(y, TextField.class, 0)).setText("nobody");
    press(find(y, Button.class, 0));
    assertTrue(labels(y).contains("Connecting failed : "));
    assertTrue(view(y, 0).isVisible());
    // A chat line sent while offline must not be echoed into the client's own chat.
    y.handleChat("lost", "");
    assertFalse(chat(y).contains("lost"));
  }

  @Test
  public void enterRoom() throws Exception {
    BetaX x=login("ben", "Room=lobby");
    // The Room parameter names the room, and the chat shows the URL it resolved to.
    assertTrue(chat(x).contains("loading room lobby ( src/test/resources/world.wrl )"));
    assertNotNull(node(x, "start"));
    // The node found under the scene name door carries the network name world_door, so scene names
    // and network names differ.
    assertEquals("world_door", ((NetworkSFInt32)node(x, "door")).getName());
    // The user's own shared object is named with a leading underscore before the user name and is
    // flagged as pilot.
    assertTrue(object(x, "_ben").isPilot.getValue());
  }

  @Test
  public void failedRoomLoad() throws Exception {
    BetaX x=client("Room=broken");
    ((TextField)find(x, TextField.class, 0)).setText("cid");
    press(find(x, Button.class, 0));
    // Waits, because the room is read on a thread of its own and the disconnect follows only after
    // that read fails.
    waitFor(() -> chat(x).contains("Matrix: could not load room, disconnecting !"));
    waitFor(() -> view(x, 0).isVisible());
  }

  @Test
  public void otherAvatars() throws Exception {
    BetaX a=login("dan");
    Viewpoint vp=(Viewpoint)node(a, "start");
    vp.position.setValue(new float[] { 3, 2, 7 });
    // eve logs in after dan has already moved, yet must see him at 3, 2, 7, so the current pose
    // also reaches clients that join later.
    BetaX b=login("eve");
    waitFor(() -> object(b, "_dan")!=null
        && Arrays.equals(new float[] { 3, 2, 7 }, object(b, "_dan").translation.getValue()));
    vp.position.setValue(new float[] { 4, 2, 7 });
    waitFor(() -> object(b, "_dan").translation.getValue()[0]==4);
    // Disconnecting dan must remove his object from eve's scene.
    press(find(a, Button.class, 2));
    waitFor(() -> node(b, "_dan")==null);
  }

  @Test
  public void walk() throws Exception {
    BetaX x=login("fay");
    Viewpoint vp=(Viewpoint)node(x, "start");
    // Press at 100,100, then drag to 150,140 with Shift held; AWT reports Shift as the old
    // modifier 1, which doubles both walking rates (see RulesTest.dragRates).
    x.panel.dispatchEvent(new MouseEvent(x.panel, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false));
    x.panel.dispatchEvent(new MouseEvent(x.panel, MouseEvent.MOUSE_DRAGGED, 0,
        InputEvent.SHIFT_DOWN_MASK, 150, 140, 1, false));
    waitFor(() -> vp.position.getValue()[2]>12);
    x.panel.dispatchEvent(new MouseEvent(x.panel, MouseEvent.MOUSE_RELEASED, 0, 0, 150, 140, 1, false));
    // A nonzero angle shows that the sideways part of the drag also turned the viewpoint.
    assertNotEquals(0, vp.orientation.getValue()[3], 0);
  }

  @Test
  public void chatToAllAndToSelected() throws Exception {
    BetaX a=login("gil");
    BetaX b=login("hal");
    BetaX c=login("ida");
    waitFor(() -> users(a).length==3);
    List list=(List)find(a, List.class, 0);
    // Selecting hal addresses the next line to him alone; deselecting afterwards addresses the
    // room.
    list.select(Arrays.asList(list.getItems()).indexOf("hal"));
    say(a, "psst");
    list.deselect(list.getSelectedIndex());
    say(a, "hello all");
    waitFor(() -> chat(c).contains("gil: hello all") && chat(b).contains("gil: hello all"));
    assertTrue(chat(b).contains("gil: psst\n"));
    assertFalse(chat(c).contains("psst"));
    // The sender's own chat shows both lines in order, the private one included.
    assertTrue(chat(a).contains("gil: psst\ngil: hello all\n"));
  }

  @Test
  public void whoIsHere() throws Exception {
    BetaX a=login("jon");
    BetaX b=login("kim");
    waitFor(() -> Arrays.equals(new String[] { "jon", "kim" }, users(a)));
    press(find(b, Button.class, 2));
    waitFor(() -> Arrays.equals(new String[] { "jon" }, users(a)));
  }

  @Test
  public void gestures() throws Exception {
    BetaX a=login("lea");
    BetaX b=login("max");
    waitFor(() -> object(b, "_lea")!=null);
    Choice g=(Choice)find(a, Choice.class, 1);
    // Gestures sit in the second Choice; item 1 must be jump.
    assertEquals("jump", g.getItem(1));
    g.select(1);
    // select alone fires no item event, so choose delivers the event that the listener acts on.
    choose(g, "jump");
    // The instanceof test guards the cast, in case the object is not yet an Avatar when the
    // condition is first polled.
    waitFor(() -> object(b, "_lea") instanceof custom_nodes.Avatar
        && ((custom_nodes.Avatar)object(b, "_lea")).doGesture.getValue().equals("jump"));
    waitFor(() -> ((custom_nodes.Avatar)object(a, "_lea")).doGesture.getValue().equals("jump"));
  }

  @Test
  public void ghostView() throws Exception {
    BetaX x=login("ned");
    Checkbox ghost=(Checkbox)find(x, Checkbox.class, 0);
    SharedObject own=object(x, "_ned");
    ghost.setState(true);
    choose(ghost, "Ghost");
    // With ghost on, the own object's first child becomes the bound viewpoint and the avatar is
    // shown; turning it off rebinds start and hides the avatar again.
    assertSame(own.children.getValue()[0], x.panel.getCurrentBindableNode("Viewpoint"));
    assertFalse(own.hidden.getValue());
    ghost.setState(false);
    choose(ghost, "Ghost");
    assertSame(node(x, "start"), x.panel.getCurrentBindableNode("Viewpoint"));
    assertTrue(own.hidden.getValue());
  }

  @Test
  public void sharedStates() throws Exception {
    BetaX a=login("oda");
    NetworkSFInt32 door=(NetworkSFInt32)node(a, "door");
    // The value is set before pia joins, so the shared state must reach a late joiner and then
    // travel back the other way.
    door.setValue.setValue(5);
    BetaX b=login("pia");
    NetworkSFInt32 copy=(NetworkSFInt32)node(b, "door");
    waitFor(() -> copy.valueChanged.getValue()==5);
    copy.setValue.setValue(7);
    waitFor(() -> door.valueChanged.getValue()==7);
  }

  @Test
  public void gate() throws Exception {
    BetaX x=login("quy");
    ((Matrix_Gate)node(x, "gate")).activate.setValue(false);
    waitFor(() -> chat(x).contains("loading room hall ( stubs/worlds/room.wrl )"));
    waitFor(() -> node(x, "_quy")!=null && node(x, "gate")==null);
  }

  @Test
  public void control() throws Exception {
    BetaX x=login("rob");
    Control c=(Control)node(x, "control");
    // Setting b3, b2 and b1 false in turn gives 2, 1 and 0, so button N maps to choice N-1.
    c.b3.setValue(false);
    assertEquals(2, c.choice.getValue());
    c.b2.setValue(false);
    assertEquals(1, c.choice.getValue());
    c.b1.setValue(false);
    assertEquals(0, c.choice.getValue());
  }

  @Test
  public void disconnect() throws Exception {
    BetaX a=login("sam");
    BetaX b=login("tia");
    waitFor(() -> node(b, "_sam")!=null);
    press(find(a, Button.class, 2));
    // No waitFor here: the client's own disconnect takes effect before press returns; only the
    // other client needs polling.
    assertTrue(labels(a).contains("Press CONNECT to login !"));
    assertTrue(view(a, 0).isVisible());
    assertNull(node(a, "_sam"));
    waitFor(() -> node(b, "_sam")==null);
  }

  @Test
  public void serverError() throws Exception {
    BetaX x=login("uma");
    // Addressing a user who is not logged in makes the server answer with an error, which shows in
    // the chat.
    x.handleChat("hi", "nobody");
    waitFor(() -> chat(x).contains("Error: nobody is not logged in"));
  }

  @Test
  public void stop() throws Exception {
    BetaX a=login("val");
    BetaX b=login("wes");
    waitFor(() -> users(b).length==2);
    // stop() alone, without pressing disconnect, must log the user out for the others.
    a.stop();
    waitFor(() -> Arrays.equals(new String[] { "wes" }, users(b)));
  }
}
