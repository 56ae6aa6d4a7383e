/*
 * A single double, type code 8, sent as one word by Double.toString so it reads back exactly.
 */
package matrix.vrml;

public class SFTime extends Field {
  private double value;

  public SFTime(double value) {
    this.value=value;
  }

  public double getValue() {
    return value;
  }

  public int getType() {
    return 8;
  }

  public String[] toWords() {
    return new String[] { Double.toString(value) };
  }
}
