/* Stand-in for the 3D engine, which can't be had here: the camera: its position and orientation (axis and angle). */
package shout3d.core;

public class Viewpoint extends Bindable {
  public final FloatArrayField position=new FloatArrayField(this, "position", 6, new float[] { 0, 0, 10 });
  public final FloatArrayField orientation=new FloatArrayField(this, "orientation", 21, new float[] { 0, 0, 1, 0 });

  public Viewpoint() {
  }

  public Viewpoint(Shout3DViewer viewer) {
    setViewer(viewer);
  }
}
