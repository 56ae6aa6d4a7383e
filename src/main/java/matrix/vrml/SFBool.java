/*
 * A single boolean, type code 0, sent as the word true or false.
 */
package matrix.vrml;

public class SFBool extends Field {
  public boolean value;

  public SFBool(boolean value) {
    this.value=value;
  }

  public int getType() {
    return 0;
  }

  public String[] toWords() {
    return new String[] { String.valueOf(value) };
  }
}
