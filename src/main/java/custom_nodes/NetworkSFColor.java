/*
 * Synchronises one RGB color over the network as a three-float array: local set_value writes are
 * wrapped in an SFColor and sent under this node's name, while an incoming SFColor with that name
 * goes to value_changed and then to set_value with the observer detached.
 */
package custom_nodes;

import java.io.IOException;

import matrix.vrml.SFColor;

import shout3d.core.Field;
import shout3d.core.FloatArrayField;

public class NetworkSFColor extends NetworkState {
  private float[] initialValue = new float[3];
  public final FloatArrayField setValue = new FloatArrayField(this, "set_value", 2, initialValue);
  public final FloatArrayField valueChanged = new FloatArrayField(this, "value_changed", 2, initialValue);

  public NetworkSFColor() {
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
      // 1 is the type code of SFColor
      if (field.getType() == 1) {
        // setValue takes the incoming value with this node detached, so it is not sent back.
        valueChanged.setValue(((SFColor) field).getValue());
        setValue.removeFieldObserver(this);
        setValue.setValue(((SFColor) field).getValue());
        setValue.addFieldObserver(this, null);
      }
    }
  }

  public void onFieldChange(Field field, Object context) {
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
    // The whole set_value array is handed to SFColor; its length is not checked here.
    matrix.vrml.Field field = new SFColor(setValue.getValue());
    try {
      office.sendRealTime(name, field, echo.getValue());
    } catch (IOException e) {
      System.out.println(name + " error sending value " + e);
    }
  }
}
