/*
 * A list of rows of two floats, type code 17, sent flattened row by row.
 */
package matrix.vrml;

public class MFVec2f extends Field {
  private float[][] value;

  public MFVec2f(float[][] value) {
    this.value=value;
  }

  public float[][] getValue() {
    return value;
  }

  public int getType() {
    return 17;
  }

  public String[] toWords() {
    return words(value, 2);
  }
}
