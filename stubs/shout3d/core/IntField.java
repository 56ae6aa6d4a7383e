/* Stand-in for the 3D engine, which can't be had here: a field holding one int. */
package shout3d.core;

public class IntField extends Field {
  public IntField(Node owner, String name, int type, int value) {
    super(owner, name, type, Integer.valueOf(value));
  }

  public int getValue() {
    return ((Integer)getObject()).intValue();
  }

  public void setValue(int value) {
    setObject(Integer.valueOf(value));
  }
}
