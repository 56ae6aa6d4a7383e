/* Stand-in for the 3D engine, which can't be had here: a field holding one float. */
package shout3d.core;

public class FloatField extends Field {
  public FloatField(Node owner, String name, int type, float value) {
    super(owner, name, type, Float.valueOf(value));
  }

  public float getValue() {
    return ((Float)getObject()).floatValue();
  }

  public void setValue(float value) {
    setObject(Float.valueOf(value));
  }
}
