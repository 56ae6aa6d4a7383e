/*
 * Exercises the shared network nodes against a Recorder. Each test gives the nodes a tag and a
 * network through online, feeds values in through handleMessage or setValue, and then asserts what
 * reached valueChanged and what the Recorder saw sent. The cases cover multi-value rows being
 * flattened on receipt and cut to whole groups when sent, the localCopy and echo flags, received
 * values not being sent again, names taken from the first tag and the owning object, and an Avatar
 * picking a field by the value's type and the sender's name.
 */
package custom_nodes;

import static org.junit.Assert.*;

import matrix.vrml.*;

import org.junit.Test;

/**
 * The rules the shared nodes rest on.
 */
public class NodesTest {

  /**
   * The tag is set before the network, so the node has its name when it joins; the generic type
   * keeps the node's own class for the caller.
   */
  static <T extends NetworkState> T online(T s, String tag, Recorder net) {
    s.tag.setValue(tag);
    s.setNetwork(net);
    return s;
  }

  @Test
  public void mfValuesAreFlattenedAndSentInWholeGroups() {
    Recorder net=new Recorder();
    NetworkMFVec3f v3=online(new NetworkMFVec3f(), "v3", net);
    // Two received rows of three become six flat floats.
    v3.handleMessage("v3", new MFVec3f(new float[][] { { 1, 2, 3 }, { 4, 5, 6 } }));
    assertArrayEquals(new float[] { 1, 2, 3, 4, 5, 6 }, v3.valueChanged.getValue(), 0);
    // Eight floats are sent as two whole groups of three; the last two are dropped.
    v3.setValue.setValue(new float[] { 1, 2, 3, 4, 5, 6, 7, 8 });
    assertArrayEquals(new float[][] { { 1, 2, 3 }, { 4, 5, 6 } }, ((MFVec3f)net.last()).getValue());

    NetworkMFVec2f v2=online(new NetworkMFVec2f(), "v2", net);
    v2.handleMessage("v2", new MFVec2f(new float[][] { { 1, 2 }, { 3, 4 } }));
    assertArrayEquals(new float[] { 1, 2, 3, 4 }, v2.valueChanged.getValue(), 0);
    // Three floats leave one whole pair.
    v2.setValue.setValue(new float[] { 1, 2, 3 });
    assertArrayEquals(new float[][] { { 1, 2 } }, ((MFVec2f)net.last()).getValue());

    NetworkMFColor c=online(new NetworkMFColor(), "c", net);
    c.handleMessage("c", new MFColor(new float[][] { { 1, 0, 0 }, { 0, 1, 0 } }));
    assertArrayEquals(new float[] { 1, 0, 0, 0, 1, 0 }, c.valueChanged.getValue(), 0);
    // Four floats leave one colour.
    c.setValue.setValue(new float[] { 0, 0, 1, 1 });
    assertArrayEquals(new float[][] { { 0, 0, 1 } }, ((MFColor)net.last()).getValue());

    NetworkMFRotation r=online(new NetworkMFRotation(), "r", net);
    r.handleMessage("r", new MFRotation(new float[][] { { 0, 1, 0, 1 }, { 1, 0, 0, 2 } }));
    assertArrayEquals(new float[] { 0, 1, 0, 1, 1, 0, 0, 2 }, r.valueChanged.getValue(), 0);
    // Nine floats leave two rotations of four.
    r.setValue.setValue(new float[] { 0, 0, 1, 3, 0, 1, 0, 4, 1 });
    assertArrayEquals(new float[][] { { 0, 0, 1, 3 }, { 0, 1, 0, 4 } }, ((MFRotation)net.last()).getValue());
  }

  @Test
  public void localCopyAndEcho() {
    Recorder net=new Recorder();
    NetworkSFBool b=online(new NetworkSFBool(), "b", net);
    b.localCopy.setValue(false);
    b.echo.setValue(false);
    // With localCopy off, false is sent without echo and valueChanged does not take it.
    b.setValue.setValue(false);
    assertFalse(((SFBool)net.last()).value);
    assertEquals(Boolean.FALSE, net.echoes.lastElement());
    assertTrue(b.valueChanged.getValue());
    b.localCopy.setValue(true);
    b.echo.setValue(true);
    // With both flags on, the last value set, false, reaches valueChanged and the echo flag sent
    // is true.
    b.setValue.setValue(true);
    b.setValue.setValue(false);
    assertFalse(b.valueChanged.getValue());
    assertEquals(Boolean.TRUE, net.echoes.lastElement());
    // a received value is taken even without localCopy
    NetworkSFString s=online(new NetworkSFString(), "s", net);
    s.localCopy.setValue(false);
    s.handleMessage("s", new SFString("from afar"));
    assertEquals("from afar", s.valueChanged.getValue());
  }

  @Test
  public void aReceivedValueIsNotSentBack() {
    Recorder net=new Recorder();
    NetworkSFString s=online(new NetworkSFString(), "s", net);
    // A received value also shows in setValue, yet neither it nor the time and vector values below
    // are sent back.
    s.handleMessage("s", new SFString("from afar"));
    assertEquals("from afar", s.setValue.getValue());
    online(new NetworkSFTime(), "t", net).handleMessage("t", new SFTime(2));
    online(new NetworkSFVec2f(), "v2", net).handleMessage("v2", new SFVec2f(new float[] { 1, 2 }));
    online(new NetworkSFVec3f(), "v3", net).handleMessage("v3", new SFVec3f(new float[] { 1, 2, 3 }));
    assertTrue(net.sent.isEmpty());
    // Only a value set locally is sent.
    s.setValue.setValue("from here");
    assertEquals("from here", ((SFString)net.last()).getValue());
  }

  @Test
  public void namesComeFromTheFirstTagAndTheObject() {
    Recorder net=new Recorder();
    NetworkSFFloat f=new NetworkSFFloat();
    f.tag.setValue("first");
    // The second tag is ignored.
    f.tag.setValue("second");
    assertEquals("first", f.getName());
    SharedObject ball=new SharedObject();
    ball.setName("ball");
    // Once the node is among the object's states, setting the object's network names it object_tag
    // and registers it; delete unregisters it.
    ball.states.setValue(new shout3d.core.Node[] { f });
    ball.setNetwork(net);
    assertEquals("ball_first", f.getName());
    assertTrue(net.consumers.contains("ball_first"));
    ball.delete();
    assertFalse(net.consumers.contains("ball_first"));
  }

  @Test
  public void objectMessagesByTypeAndTag() {
    Avatar a=new Avatar();
    a.setName("_ann");
    a.setViewer(new shout3d.Shout3DPanel(null));
    a.handleMessage("_ann", new SFVec3f(new float[] { 1, 2, 3 }));
    assertArrayEquals(new float[] { 1, 2, 3 }, a.translation.getValue(), 0);
    a.handleMessage("_ann", new SFRotation(new float[] { 0, 1, 0, 2 }));
    assertArrayEquals(new float[] { 0, 1, 0, 2 }, a.rotation.getValue(), 0);
    a.handleMessage("_ann", new SFString("wave"));
    assertEquals("wave", a.doGesture.getValue());
    // A message under another name is ignored, and so is an SFFloat, so the gesture stays "wave".
    a.handleMessage("_bob", new SFString("jump"));
    a.handleMessage("_ann", new SFFloat(1));
    assertEquals("wave", a.doGesture.getValue());
    // position also holds the translation received earlier.
    assertArrayEquals(new float[] { 1, 2, 3 }, a.position.getValue(), 0);
  }
}
