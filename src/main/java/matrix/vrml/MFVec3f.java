/*
 * A list of rows of three floats, type code 18, sent flattened row by row.
 */
package matrix.vrml;

public class MFVec3f extends Field {
  private float[][] value;

  public MFVec3f(float[][] value) {
    this.value=value;
  }

  public float[][] getValue() {
    return value;
  }

  public int getType() {
    return 18;
  }

  public String[] toWords() {
    return words(value, 3);
  }
}
