/* Stand-in for the 3D engine, which can't be had here: a node that can be bound, one at a time, in its viewer. */
package shout3d.core;

import shout3d.Shout3DPanel;

public class Bindable extends Node implements FieldObserver {
  public final BooleanField isBound=new BooleanField(this, "isBound", 0, false);

  public Bindable() {
    isBound.addFieldObserver(this, null);
  }

  public void onFieldChange(Field field, Object data) {
    if (viewer instanceof Shout3DPanel)
      ((Shout3DPanel)viewer).bind(this, isBound.getValue());
  }
}
