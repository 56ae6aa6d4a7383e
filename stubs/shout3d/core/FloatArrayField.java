/* Stand-in for the 3D engine, which can't be had here: a field holding one float[]. */
package shout3d.core;

public class FloatArrayField extends Field {
  public FloatArrayField(Node owner, String name, int type, float[] value) {
    super(owner, name, type, value);
  }

  public float[] getValue() {
    return (float[])getObject();
  }

  public void setValue(float[] value) {
    setObject(value);
  }

  public void set1Value(int index, float value) {
    float[] v=(float[])getValue().clone();
    v[index]=value;
    setObject(v);
  }
}
