/* Stand-in for the 3D engine, which can't be had here: a mouse event; which is 0 pressed, 1 released, 2 moved, 3 dragged. */
package shout3d.core;

public class MouseInput extends DeviceInput {
  public int which;
  public int x;
  public int y;
}
