/* Stand-in for the 3D engine, which can't be had here: a scene node with named fields. */
package shout3d.core;

import java.util.Enumeration;
import java.util.Vector;

public class Node {
  Vector fieldList=new Vector();
  String defName;
  Shout3DViewer viewer;

  /**
   * True for the simple name of this node's class and of every superclass.
   */
  public boolean isOfType(String type) {
    for (Class c=getClass(); c!=null; c=c.getSuperclass())
      if (c.getSimpleName().equals(type))
	return true;
    return false;
  }

  public void setDEFName(String defName) {
    this.defName=defName;
  }

  public String getDEFName() {
    return defName;
  }

  public void setViewer(Shout3DViewer viewer) {
    this.viewer=viewer;
  }

  Field getField(String fieldName) {
    for (Enumeration e=fieldList.elements(); e.hasMoreElements();) {
      Field f=(Field)e.nextElement();
      if (f.name.equals(fieldName))
	return f;
    }
    return null;
  }
}
