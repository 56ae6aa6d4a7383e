/*
 * One three-float vector, type code 10, one word per component.
 */
package matrix.vrml;

public class SFVec3f extends Field {
  private float[] value;

  public SFVec3f(float[] value) {
    this.value=value;
  }

  public float[] getValue() {
    return value;
  }

  public int getType() {
    return 10;
  }

  public String[] toWords() {
    return words(value);
  }
}
