/*
 * A list of ints, type code 13, sent as one decimal word per element that Field.fromWords parses
 * back.
 */
package matrix.vrml;

public class MFInt32 extends Field {
  private int[] value;

  public MFInt32(int[] value) {
    this.value=value;
  }

  public int[] getValue() {
    return value;
  }

  public int getType() {
    return 13;
  }

  public String[] toWords() {
    String[] w=new String[value.length];
    for (int i=0; i<value.length; i++)
      w[i]=Integer.toString(value[i]);
    return w;
  }
}
