/*
 * Maps three boolean switches onto one choice index: the node observes b1, b2 and b3, and whenever
 * one of them is set to false, choice becomes 0, 1 or 2 respectively.
 */
package custom_nodes;

import shout3d.core.BooleanField;
import shout3d.core.Field;
import shout3d.core.FieldObserver;
import shout3d.core.IntField;
import shout3d.core.Node;

public class Control extends Node implements FieldObserver {
  public final BooleanField b1 = new BooleanField(this, "b1", 0, true);
  public final BooleanField b2 = new BooleanField(this, "b2", 0, true);
  public final BooleanField b3 = new BooleanField(this, "b3", 0, true);
  public final IntField choice = new IntField(this, "choice", 0, 0);

  public Control() {
    b1.addFieldObserver(this, null);
    b2.addFieldObserver(this, null);
    b3.addFieldObserver(this, null);
  }

  protected void finalize() throws Throwable {
    b1.removeFieldObserver(this);
    b2.removeFieldObserver(this);
    b3.removeFieldObserver(this);

    super.finalize();
  }

  /**
   * Only the switch that fired is tested, and setting a switch back to true leaves choice alone,
   * so b2 set false and then true leaves choice at 1.
   */
  public void onFieldChange(Field field, Object where) {
    if (field == b1 && !b1.getValue())
      choice.setValue(0);
    else if (field == b2 && !b2.getValue())
      choice.setValue(1);
    else if (field == b3 && !b3.getValue())
      choice.setValue(2);
  }
}
