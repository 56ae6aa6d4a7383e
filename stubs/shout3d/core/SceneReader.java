/* Stand-in for the 3D engine, which can't be had here: reads a scene in a small subset of VRML97 text: # comments, DEF name Type { field value ... },
   values as numbers, "strings", TRUE/FALSE, [ lists ] and nodes. Node types are looked up in
   shout3d.core, then in custom_nodes; a field by the name its node gave it. */
package shout3d.core;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Array;
import java.util.Vector;

public class SceneReader {
  /** Quoted strings keep their opening quote here, to tell them from words. */
  private Vector tokens=new Vector();
  private int pos=0;
  private Shout3DViewer viewer;

  /**
   * The top-level nodes of the scene; each node made gets viewer after its fields are set.
   */
  public static Node[] read(Reader in, Shout3DViewer viewer) throws Exception {
    SceneReader r=new SceneReader();
    r.viewer=viewer;
    StringBuffer text=new StringBuffer();
    for (int c=in.read(); c>=0; c=in.read())
      text.append((char)c);
    r.tokenize(text.toString());
    Vector nodes=new Vector();
    while (r.pos<r.tokens.size())
      nodes.addElement(r.node());
    Node[] result=new Node[nodes.size()];
    nodes.copyInto(result);
    return result;
  }

  private void tokenize(String s) throws IOException {
    int i=0;
    while (i<s.length()) {
      char c=s.charAt(i);
      if (Character.isWhitespace(c) || (c==','))
	i++;
      else if (c=='#')
	while ( (i<s.length()) && (s.charAt(i)!='\n') )
	  i++;
      else if ("{}[]".indexOf(c)>=0) {
	tokens.addElement(String.valueOf(c));
	i++;
      } else if (c=='"') {
	StringBuffer str=new StringBuffer("\"");
	for (i++; s.charAt(i)!='"'; i++) {
	  if (s.charAt(i)=='\\')
	    i++;
	  str.append(s.charAt(i));
	}
	tokens.addElement(str.toString());
	i++;
      } else {
	int start=i;
	while ( (i<s.length()) && !Character.isWhitespace(s.charAt(i)) && ("{}[]\",#".indexOf(s.charAt(i))<0) )
	  i++;
	tokens.addElement(s.substring(start, i));
      }
    }
  }

  private String next() throws IOException {
    if (pos>=tokens.size())
      throw new IOException("unexpected end of scene");
    return (String)tokens.elementAt(pos++);
  }

  private String peek() throws IOException {
    String t=next();
    pos--;
    return t;
  }

  private Node node() throws Exception {
    String type=next();
    String def=null;
    if (type.equals("DEF")) {
      def=next();
      type=next();
    }
    Class c;
    try {
      c=Class.forName("shout3d.core."+type);
    } catch(ClassNotFoundException e) {
      c=Class.forName("custom_nodes."+type);
    }
    Node n=(Node)c.getDeclaredConstructor().newInstance();
    n.setDEFName(def);
    if (!next().equals("{"))
      throw new IOException("{ expected after "+type);
    while (!peek().equals("}")) {
      String name=next();
      Field f=n.getField(name);
      if (f==null)
	throw new IOException(type+" has no field "+name);
      Vector values=new Vector();
      if (peek().equals("[")) {
	next();
	while (!peek().equals("]"))
	  values.addElement(value());
	next();
      } else
	while ( (pos<tokens.size()) && isValue() )
	  values.addElement(value());
      f.setObject(convert(f.getObject().getClass(), values));
    }
    next();
    n.setViewer(viewer);
    return n;
  }

  private boolean isValue() throws IOException {
    String t=peek();
    if ( (pos+1<tokens.size()) && tokens.elementAt(pos+1).equals("{") )
      return true;
    return t.startsWith("\"") || t.equals("TRUE") || t.equals("FALSE") || t.equals("DEF")
      || t.matches("[-+.0-9][-+.0-9eE]*");
  }

  private Object value() throws Exception {
    String t=peek();
    if (t.equals("{") || t.equals("}") || t.equals("[") || t.equals("]"))
      throw new IOException("value expected at "+t);
    if (t.startsWith("\"")) {
      next();
      return t.substring(1);
    }
    if (t.equals("TRUE") || t.equals("FALSE")) {
      next();
      return Boolean.valueOf(t.equals("TRUE"));
    }
    if (t.matches("[-+.0-9][-+.0-9eE]*")) {
      next();
      return Double.valueOf(t);
    }
    return node();
  }

  /**
   * The values as the field's own class: an array of its component type, or one value.
   */
  private static Object convert(Class c, Vector values) throws IOException {
    if (!c.isArray()) {
      if (values.size()!=1)
	throw new IOException("one value expected");
      return scalar(c, values.elementAt(0));
    }
    Object a=Array.newInstance(c.getComponentType(), values.size());
    for (int i=0; i<values.size(); i++)
      Array.set(a, i, scalar(c.getComponentType(), values.elementAt(i)));
    return a;
  }

  private static Object scalar(Class c, Object v) {
    if (!(v instanceof Double))
      return v;
    double d=((Double)v).doubleValue();
    if ( (c==Float.class) || (c==float.class) )
      return Float.valueOf((float)d);
    if ( (c==Integer.class) || (c==int.class) )
      return Integer.valueOf((int)d);
    return v;
  }
}
