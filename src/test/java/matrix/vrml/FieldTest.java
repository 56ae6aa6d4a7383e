/*
 * Round-trips one field of each type through toWords and Field.fromWords, checking that the class,
 * the type code and the value come back unchanged.
 */
package matrix.vrml;

import static org.junit.Assert.*;

import java.util.Objects;

import org.junit.Test;

public class FieldTest {

  @Test
  public void everyTypeComesBackFromItsWords() throws Exception {
    float[][] none=new float[0][];
    Field[] all={ new SFBool(true), new SFColor(new float[] { 0.1f, 0.2f, 0.3f }),
      new SFFloat(-1.5e-7f), new SFInt32(-42), new SFRotation(new float[] { 0, 1, 0, 3.1415927f }),
      new SFString("with spaces, 100% & ä"), new SFTime(1234567.891011), new SFVec2f(new float[] { 1, Float.MAX_VALUE }),
      new SFVec3f(new float[] { 1, 2, 1e30f }), new MFColor(new float[][] { { 1, 0, 0 }, { 0, 0.5f, 1 } }),
      new MFFloat(new float[0]), new MFInt32(new int[] { 1, -2, Integer.MAX_VALUE }),
      new MFRotation(new float[][] { { 0, 0, 1, 0.25f } }), new MFString(new String[] { "", "a b" }),
      new MFVec2f(none), new MFVec3f(new float[][] { { 1, 2, 3 }, { 4, 5, 6 } }) };
    // Parallel to all: each entry is the code that the field at the same index must report from
    // getType.
    int[] codes={ 0, 1, 2, 4, 6, 7, 8, 9, 10, 11, 12, 13, 15, 16, 17, 18 };
    for (int i=0; i<all.length; i++) {
      Field back=Field.fromWords(codes[i], all[i].toWords());
      assertEquals(all[i].getClass(), back.getClass());
      assertEquals(codes[i], back.getType());
      // SFBool is compared through its value field, every other type through getValue.
      if (back instanceof SFBool)
        assertEquals(((SFBool)all[i]).value, ((SFBool)back).value);
      else
        assertTrue(back.getClass().getName(), Objects.deepEquals(value(all[i]), value(back)));
    }
  }

  /**
   * Calls each class's public getValue by reflection, so every class compared here must declare
   * one.
   */
  static Object value(Field f) throws Exception {
    return f.getClass().getMethod("getValue").invoke(f);
  }
}
