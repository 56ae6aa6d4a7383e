/* Stand-in for the 3D engine, which can't be had here: a field holding one String. */
package shout3d.core;

public class StringField extends Field {
  public StringField(Node owner, String name, int type, String value) {
    super(owner, name, type, value);
  }

  public String getValue() {
    return (String)getObject();
  }

  public void setValue(String value) {
    setObject(value);
  }
}
