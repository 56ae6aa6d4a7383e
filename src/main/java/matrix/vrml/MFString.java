/*
 * A list of strings, type code 16; toWords returns the array itself, one word each.
 */
package matrix.vrml;

public class MFString extends Field {
  private String[] value;

  public MFString(String[] value) {
    this.value=value;
  }

  public String[] getValue() {
    return value;
  }

  public int getType() {
    return 16;
  }

  public String[] toWords() {
    return value;
  }
}
