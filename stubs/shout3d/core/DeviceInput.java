/* Stand-in for the 3D engine, which can't be had here: an input event; modifiers use AWT's masks (shift is 1). */
package shout3d.core;

public class DeviceInput {
  public int modifiers;
}
