/*
 * A list of rows of four floats, type code 15, sent flattened row by row.
 */
package matrix.vrml;

public class MFRotation extends Field {
  private float[][] value;

  public MFRotation(float[][] value) {
    this.value=value;
  }

  public float[][] getValue() {
    return value;
  }

  public int getType() {
    return 15;
  }

  public String[] toWords() {
    return words(value, 4);
  }
}
