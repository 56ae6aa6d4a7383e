/* Stand-in for the 3D engine, which can't be had here: a field holding one int[]. */
package shout3d.core;

public class IntArrayField extends Field {
  public IntArrayField(Node owner, String name, int type, int[] value) {
    super(owner, name, type, value);
  }

  public int[] getValue() {
    return (int[])getObject();
  }

  public void setValue(int[] value) {
    setObject(value);
  }
}
