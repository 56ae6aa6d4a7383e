/*
 * One colour as a float array, type code 1, one word per component.
 */
package matrix.vrml;

public class SFColor extends Field {
  private float[] value;

  public SFColor(float[] value) {
    this.value=value;
  }

  public float[] getValue() {
    return value;
  }

  public int getType() {
    return 1;
  }

  public String[] toWords() {
    return words(value);
  }
}
