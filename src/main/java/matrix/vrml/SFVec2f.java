/*
 * One two-float vector, type code 9, one word per component.
 */
package matrix.vrml;

public class SFVec2f extends Field {
  private float[] value;

  public SFVec2f(float[] value) {
    this.value=value;
  }

  public float[] getValue() {
    return value;
  }

  public int getType() {
    return 9;
  }

  public String[] toWords() {
    return words(value);
  }
}
