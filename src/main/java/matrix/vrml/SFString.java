/*
 * A single string, type code 7, sent as one word; Backend's URL encoding protects its spaces.
 */
package matrix.vrml;

public class SFString extends Field {
  private String value;

  public SFString(String value) {
    this.value=value;
  }

  public String getValue() {
    return value;
  }

  public int getType() {
    return 7;
  }

  public String[] toWords() {
    return new String[] { value };
  }
}
