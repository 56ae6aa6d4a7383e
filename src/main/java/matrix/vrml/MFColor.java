/*
 * A list of colours as rows of three floats, type code 11, sent flattened.
 */
package matrix.vrml;

public class MFColor extends Field {
  private float[][] value;

  public MFColor(float[][] value) {
    this.value=value;
  }

  public float[][] getValue() {
    return value;
  }

  public int getType() {
    return 11;
  }

  public String[] toWords() {
    return words(value, 3);
  }
}
