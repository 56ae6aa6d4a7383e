/* Stand-in for the 3D engine, which can't be had here: a field holding one boolean. */
package shout3d.core;

public class BooleanField extends Field {
  public BooleanField(Node owner, String name, int type, boolean value) {
    super(owner, name, type, Boolean.valueOf(value));
  }

  public boolean getValue() {
    return ((Boolean)getObject()).booleanValue();
  }

  public void setValue(boolean value) {
    setObject(Boolean.valueOf(value));
  }
}
