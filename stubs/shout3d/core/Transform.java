/* Stand-in for the 3D engine, which can't be had here: a group moved by translation, then turned by rotation (axis and angle). */
package shout3d.core;

public class Transform extends Group {
  public final FloatArrayField translation=new FloatArrayField(this, "translation", 6, new float[3]);
  public final FloatArrayField rotation=new FloatArrayField(this, "rotation", 21, new float[] { 0, 0, 1, 0 });
}
