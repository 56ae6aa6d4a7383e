/*
 * Keeps a list of strings shared over the network. A local set_value write is wrapped in an
 * MFString and sent via office under this node's name; an incoming MFString addressed to that name
 * is stored in value_changed and, without triggering a resend, in set_value.
 */
package custom_nodes;

import java.io.IOException;

import matrix.vrml.MFString;

import shout3d.core.Field;
import shout3d.core.StringArrayField;

public class NetworkMFString extends NetworkState {
  private String[] initialVal = { "" };
  public final StringArrayField setValue = new StringArrayField(this, "set_value", 0, initialVal);
  public final StringArrayField valueChanged = new StringArrayField(this, "value_changed", 0, initialVal);

  public NetworkMFString() {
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
      // 16 is the type code of MFString
      if (field.getType() == 16) {
        // setValue takes the incoming value with this node detached, so it is not sent back.
        valueChanged.setValue(((MFString) field).getValue());
        setValue.removeFieldObserver(this);
        setValue.setValue(((MFString) field).getValue());
        setValue.addFieldObserver(this, null);
      }
    }
  }

  /**
   * With localCopy false, a local write is sent but is not echoed to value_changed here.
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
    // update() is public, so callers can resend the current set_value directly; without an office
    // it does nothing.
    if (office == null) {
      return;
    }
    matrix.vrml.Field field = new MFString(setValue.getValue());
    try {
      office.sendRealTime(name, field, echo.getValue());
    } catch (IOException e) {
      System.out.println(name + " error sending value " + e);
    }
  }
}
