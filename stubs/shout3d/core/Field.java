/* Stand-in for the 3D engine, which can't be had here: a node's field. It tells its observers of a change, and only of a real one. */
package shout3d.core;

import java.lang.reflect.Array;
import java.util.Objects;

public class Field extends Observed {
  String name;
  private Object value;

  Field(Node owner, String name, int type, Object value) {
    this.name=name;
    this.value=copy(value);
    owner.fieldList.addElement(this);
  }

  public void addFieldObserver(FieldObserver observer, Object data) {
    add(observer, data);
  }

  public void removeFieldObserver(FieldObserver observer) {
    remove(observer);
  }

  public Object getObject() {
    return value;
  }

  /**
   * Stores a copy of v and notifies the observers, unless v equals the value (arrays by content).
   */
  public void setObject(Object v) {
    if (Objects.deepEquals(v, value))
      return;
    value=copy(v);
    Object[][] obs=entries();
    for (int i=0; i<obs.length; i++)
      ((FieldObserver)obs[i][0]).onFieldChange(this, obs[i][1]);
  }

  private static Object copy(Object v) {
    if ( (v==null) || !v.getClass().isArray() )
      return v;
    Object c=Array.newInstance(v.getClass().getComponentType(), Array.getLength(v));
    System.arraycopy(v, 0, c, 0, Array.getLength(v));
    return c;
  }
}
