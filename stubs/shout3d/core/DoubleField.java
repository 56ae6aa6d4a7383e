/* Stand-in for the 3D engine, which can't be had here: a field holding one double. */
package shout3d.core;

public class DoubleField extends Field {
  public DoubleField(Node owner, String name, int type, double value) {
    super(owner, name, type, Double.valueOf(value));
  }

  public double getValue() {
    return ((Double)getObject()).doubleValue();
  }

  public void setValue(double value) {
    setObject(Double.valueOf(value));
  }
}
