/*
 * Shares a single boolean over the network: a local set_value write is sent as an SFBool under
 * this node's name, and an incoming SFBool with that name is written to value_changed and to
 * set_value without being sent back. Both fields start true.
 */
package custom_nodes;

import java.io.IOException;

import matrix.vrml.SFBool;

import shout3d.core.BooleanField;
import shout3d.core.Field;

public class NetworkSFBool extends NetworkState {
  public final BooleanField setValue = new BooleanField(this, "set_value", 0, true);
  public final BooleanField valueChanged = new BooleanField(this, "value_changed", 0, true);

  public NetworkSFBool() {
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
      // 0 is the type code of SFBool
      if (field.getType() == 0) {
        // setValue takes the incoming value with this node detached, so it is not sent back.
        valueChanged.setValue(((SFBool) field).value);
        setValue.removeFieldObserver(this);
        setValue.setValue(((SFBool) field).value);
        setValue.addFieldObserver(this, null);
      }
    }
  }

  /**
   * A set_value write is sent first, then copied to value_changed only if localCopy is true.
   */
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
    // Without an office the value stays local; a failed send is printed and not rethrown.
    if (office == null) {
      return;
    }
    matrix.vrml.Field field = new SFBool(setValue.getValue());
    try {
      office.sendRealTime(name, field, echo.getValue());
    } catch (IOException e) {
      System.out.println(name + " error sending value " + e);
    }
  }
}
