/*
 * A list of floats, type code 12, one word per element by Float.toString.
 */
package matrix.vrml;

public class MFFloat extends Field {
  private float[] value;

  public MFFloat(float[] value) {
    this.value=value;
  }

  public float[] getValue() {
    return value;
  }

  public int getType() {
    return 12;
  }

  public String[] toWords() {
    return words(value);
  }
}
