/*
 * A single float, type code 2, sent as one word by Float.toString so it reads back exactly.
 */
package matrix.vrml;

public class SFFloat extends Field {
  private float value;

  public SFFloat(float value) {
    this.value=value;
  }

  public float getValue() {
    return value;
  }

  public int getType() {
    return 2;
  }

  public String[] toWords() {
    return new String[] { Float.toString(value) };
  }
}
