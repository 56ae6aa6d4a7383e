/* Stand-in for the 3D engine, which can't be had here: a solid box centred on its origin. */
package shout3d.core;

public class Box extends Node {
  public final FloatArrayField size=new FloatArrayField(this, "size", 6, new float[] { 2, 2, 2 });
}
