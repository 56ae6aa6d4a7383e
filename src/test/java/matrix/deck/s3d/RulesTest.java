/*
 * Tests the walking controller, the panel's load queue, the own avatar's pose messages and BetaX's
 * object queue by calling them directly instead of going through widgets. Most tests call stop()
 * first, which ends the panel's render loop, so no frame calls the observers while the test calls
 * them itself.
 */
package matrix.deck.s3d;

import static matrix.deck.s3d.Clients.*;
import static org.junit.Assert.*;

import java.util.Vector;

import custom_nodes.Recorder;
import custom_nodes.SharedObject;
import matrix.deck.ViewerListener;
import matrix.vrml.SFRotation;
import matrix.vrml.SFVec3f;
import shout3d.core.Box;
import shout3d.core.MouseInput;
import shout3d.core.Node;
import shout3d.core.Shape;
import shout3d.core.Transform;
import shout3d.core.Viewpoint;

import org.junit.Test;

/**
 * The rules of the 3D side: walking, the panel's queue, the own avatar and BetaX's object queue.
 */
public class RulesTest extends Clients {

  /**
   * Builds a MouseInput with the panel's event codes (0 pressed, 1 released, 2 moved, 3 dragged)
   * and no event data.
   */
  static void mouse(WalkControl w, int which, int x, int y, int modifiers) {
    MouseInput mi=new MouseInput();
    mi.which=which;
    mi.x=x;
    mi.y=y;
    mi.modifiers=modifiers;
    w.onDeviceInput(mi, null);
  }

  @Test
  public void dragRates() throws Exception {
    BetaX x=client();
    x.stop();
    WalkControl w=new WalkControl(x.panel);
    // Press at 10,10 and drag to 110,50: a 100 by 40 pixel drag gives heading -0.25 and speed 2;
    // modifier 1 (Shift) doubles both to -0.5 and 4, and release sets speed back to 0.
    mouse(w, 0, 10, 10, 0);
    mouse(w, 3, 110, 50, 0);
    assertEquals(-0.25f, w.headingDelta, 0);
    assertEquals(2f, w.speed, 0);
    mouse(w, 3, 110, 50, 1);
    assertEquals(-0.5f, w.headingDelta, 0);
    assertEquals(4f, w.speed, 0);
    mouse(w, 1, 110, 50, 0);
    assertEquals(0f, w.speed, 0);
  }

  @Test
  public void framesGoOnWithoutABoundViewpoint() throws Exception {
    BetaX x=client();
    x.stop();
    WalkControl w=new WalkControl(x.panel);
    Viewpoint vp=new Viewpoint(x.panel);
    x.panel.bind(vp, true);
    // One frame runs with a viewpoint bound and one with none; unbinding the bound one leaves the
    // panel with no viewpoint, and the test passes only if neither frame throws.
    w.onPreRender(null, null);
    x.panel.bind(vp, false);
    w.onPreRender(null, null);
  }

  @Test
  public void collisionRadius() throws Exception {
    BetaX x=client();
    x.stop();
    Shape wall=new Shape();
    wall.geometry.setValue(new Node[] { new Box() });
    Transform room=new Transform();
    room.addChildren(new Node[] { wall });
    x.panel.setScene(room);
    WalkControl w=new WalkControl(x.panel);
    // the box's face is 4 away
    assertFalse(w.checkCollision(new float[] { 0, 0, 5 }, new float[] { 0, 0, 4 }));
    // With the face at z=1, the target at 4 stops 3 short of it and is allowed, while 2.5 stops
    // 1.5 short and is refused, so the check keeps a margin somewhere between those distances.
    assertTrue(w.checkCollision(new float[] { 0, 0, 5 }, new float[] { 0, 0, 2.5f }));
    assertTrue(w.checkCollision(new float[] { 0, 0, 5 }, new float[] { 0, 0, 0 }));
    // Moving away from the box is never a collision.
    assertFalse(w.checkCollision(new float[] { 0, 0, 5 }, new float[] { 0, 0, 6 }));
    // another room without the box
    x.panel.setScene(new Transform());
    assertFalse(w.checkCollision(new float[] { 0, 0, 5 }, new float[] { 0, 0, 0 }));
  }

  @Test
  public void panelQueue() throws Exception {
    BetaX x=client();
    BetaXPanel p=panel(x);
    // Replaces BetaX as the listener with a recorder, so the loads are seen in the order the panel
    // reports them.
    p.removeViewerListener(x);
    Vector seen=new Vector();
    p.addViewerListener(new ViewerListener() {
      public void onObjectLoaded(String name, matrix.deck.SharedObject o) {
        seen.addElement(name+" "+(o!=null));
      }
      public void onWorldLoaded(String name, matrix.deck.SharedObject o) {
        seen.addElement("world "+name+" "+(o!=null));
      }
    });
    Node first=p.getScene();
    p.loadWorld("w", "src/test/resources/world.wrl");
    p.addSharedObject("a", "src/test/resources/avatar.wrl");
    p.addSharedObject("b", "src/test/resources/missing.wrl");
    waitFor(() -> seen.size()==3);
    // The world comes first and each object follows in the order it was queued; the missing file
    // still reports, with a null object.
    assertEquals("[world w true, a true, b false]", seen.toString());
    assertNotSame(first, p.getScene());
    assertNotNull(node(x, "start"));
    Node[] children=p.getScene().children.getValue();
    // A loaded object is appended as the last child of the new scene.
    assertSame(node(x, "a"), children[children.length-1]);
    p.removeSharedObject("a");
    waitFor(() -> node(x, "a")==null);
    // reset brings back the scene the panel had before any world was loaded.
    p.reset();
    assertSame(first, p.getScene());
  }

  @Test
  public void userAvatarSendsWorldPoseOnlyOnChange() throws Exception {
    BetaX x=client();
    x.stop();
    Viewpoint vp=new Viewpoint(x.panel);
    Transform room=new Transform();
    room.translation.setValue(new float[] { 5, 0, 0 });
    room.rotation.setValue(new float[] { 0, 1, 0, (float)Math.PI/2 });
    room.addChildren(new Node[] { vp });
    x.panel.setScene(room);
    SharedObject own=new SharedObject();
    own.setName("_me");
    // Recorder collects the fields the avatar sends, so the test can count and read them.
    Recorder net=new Recorder();
    UserAvatar avatar=new UserAvatar(own, net, x.panel, x);
    avatar.onPostRender(null, null);
    assertEquals(2, net.sent.size());
    float[] pos=((SFVec3f)net.sent.elementAt(0)).getValue();
    // The viewpoint's default position (0, 0, 10) turns by the quarter turn about Y to (10, 0, 0),
    // and the room's 5 is added, giving 15.
    assertArrayEquals(new float[] { 15, 0, 0 }, pos, 1e-5f);
    // the room's quarter turn, then the viewpoint's own orientation and the half turn about Y
    float[] rot=((SFRotation)net.sent.elementAt(1)).getValue();
    // The quarter turn plus a half turn about +Y is 3π/2, the same as π/2 about -Y; multiplying
    // the axis by the sign of the angle's sine and taking acos(cos) accepts either form.
    assertEquals(-1, rot[1]*Math.signum(Math.sin(rot[3])), 1e-5f);
    assertEquals(Math.PI/2, Math.acos(Math.cos(rot[3])), 1e-5f);
    avatar.onPostRender(null, null);
    // An unchanged pose sends nothing.
    assertEquals(2, net.sent.size());
    vp.position.setValue(new float[] { 0, 0, 9 });
    avatar.onPostRender(null, null);
    // Only the position changed, so only one more field goes out and the rotation is not sent
    // again.
    assertEquals(3, net.sent.size());
  }

  @Test
  public void objectsWaitForTheWorld() throws Exception {
    BetaX x=client();
    // The missing world makes the room load fail, so the world that early waits for never arrives.
    x.handleROOM("broken", "src/test/resources/missing.wrl");
    x.handleOBJADD("early", "src/test/resources/avatar.wrl");
    waitFor(() -> chat(x).contains("could not load room"));
    // loads run in order: had "early" been queued in the panel, it would load before "probe"
    panel(x).addSharedObject("probe", "src/test/resources/avatar.wrl");
    waitFor(() -> node(x, "probe")!=null);
    assertNull(node(x, "early"));
  }
}
