package matrix.vrml;

/**
 * Base of the values sent over the network. Each value turns into words, and fromWords rebuilds it
 * from its type code and those words.
 */
public abstract class Field {

  /**
   * The type code, e.g. 0 for SFBool or 18 for MFVec3f.
   */
  public abstract int getType();

  /**
   * The value as words: numbers as Java prints them, so they read back exactly.
   */
  public abstract String[] toWords();

  /**
   * Rebuilds a value from its type code and the words toWords gave.
   */
  public static Field fromWords(int type, String[] w) {
    switch (type) {
    case 0: return new SFBool(Boolean.valueOf(w[0]).booleanValue());
    case 1: return new SFColor(floats(w));
    case 2: return new SFFloat(Float.parseFloat(w[0]));
    case 4: return new SFInt32(Integer.parseInt(w[0]));
    case 6: return new SFRotation(floats(w));
    case 7: return new SFString(w[0]);
    case 8: return new SFTime(Double.parseDouble(w[0]));
    case 9: return new SFVec2f(floats(w));
    case 10: return new SFVec3f(floats(w));
    case 11: return new MFColor(rows(w, 3));
    case 12: return new MFFloat(floats(w));
    case 13:
      int[] ints=new int[w.length];
      for (int i=0; i<w.length; i++)
        ints[i]=Integer.parseInt(w[i]);
      return new MFInt32(ints);
    case 15: return new MFRotation(rows(w, 4));
    case 16: return new MFString(w);
    case 17: return new MFVec2f(rows(w, 2));
    case 18: return new MFVec3f(rows(w, 3));
    default: throw new IllegalArgumentException("unknown field type "+type);
    }
  }

  static String[] words(float[] v) {
    String[] w=new String[v.length];
    for (int i=0; i<v.length; i++)
      w[i]=Float.toString(v[i]);
    return w;
  }

  static String[] words(float[][] v, int width) {
    float[] flat=new float[v.length*width];
    for (int i=0; i<v.length; i++)
      System.arraycopy(v[i], 0, flat, i*width, width);
    return words(flat);
  }

  private static float[] floats(String[] w) {
    float[] v=new float[w.length];
    for (int i=0; i<w.length; i++)
      v[i]=Float.parseFloat(w[i]);
    return v;
  }

  private static float[][] rows(String[] w, int width) {
    float[] flat=floats(w);
    float[][] v=new float[flat.length/width][width];
    for (int i=0; i<v.length; i++)
      System.arraycopy(flat, i*width, v[i], 0, width);
    return v;
  }
}
