/*
 * One rotation as a float array, type code 6, one word per component.
 */
package matrix.vrml;

public class SFRotation extends Field {
  private float[] value;

  public SFRotation(float[] value) {
    this.value=value;
  }

  public float[] getValue() {
    return value;
  }

  public int getType() {
    return 6;
  }

  public String[] toWords() {
    return words(value);
  }
}
