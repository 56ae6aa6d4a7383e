/*
 * Mirrors a single float over the network: writing set_value locally sends it as an SFFloat under
 * this node's name, and an incoming SFFloat with that name updates value_changed and set_value
 * without echoing it back out. Both start at 0.
 */
package custom_nodes;

import java.io.IOException;

import matrix.vrml.SFFloat;

import shout3d.core.Field;
import shout3d.core.FloatField;

public class NetworkSFFloat extends NetworkState {
  public final FloatField setValue = new FloatField(this, "set_value", 0, 0.0F);
  public final FloatField valueChanged = new FloatField(this, "value_changed", 0, 0.0F);

  public NetworkSFFloat() {
    setValue.addFieldObserver(this, null);
    valueChanged.addFieldObserver(this, null);
  }

  protected void finalize() throws Throwable {
    setValue.removeFieldObserver(this);
    valueChanged.removeFieldObserver(this);
    super.finalize();
  }

  public void handleMessage(String s, matrix.vrml.Field field) {
    if (s.equals(name)) {
      // 2 is the type code of SFFloat
      if (field.getType() == 2) {
        // setValue takes the incoming value with this node detached, so it is not sent back.
        valueChanged.setValue(((SFFloat) field).getValue());
        setValue.removeFieldObserver(this);
        setValue.setValue(((SFFloat) field).getValue());
        setValue.addFieldObserver(this, null);
      }
    }
  }

  public void onFieldChange(Field field, Object context) {
    // Each local write calls update(); value_changed follows it only when localCopy is true, and
    // other observed fields go to the superclass.
    if (field == setValue) {
      update();
      if (localCopy.getValue()) {
        valueChanged.setValue(setValue.getValue());
      }
    } else {
      super.onFieldChange(field, context);
    }
  }

  public void update() {
    if (office == null) {
      return;
    }
    matrix.vrml.Field field = new SFFloat(setValue.getValue());
    try {
      office.sendRealTime(name, field, echo.getValue());
    } catch (IOException e) {
      // A send failure is printed with this node's name and then ignored.
      System.out.println(name + " error sending value " + e);
    }
  }

}
