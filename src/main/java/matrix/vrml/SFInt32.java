/*
 * A single int, type code 4, sent as one decimal word.
 */
package matrix.vrml;

public class SFInt32 extends Field {
  private int value;

  public SFInt32(int value) {
    this.value=value;
  }

  public int getValue() {
    return value;
  }

  public int getType() {
    return 4;
  }

  public String[] toWords() {
    return new String[] { Integer.toString(value) };
  }
}
