/*
 * Shares a list of VRML rotations over the network, flattened locally to four floats each (axis x,
 * y, z, then angle). Local set_value writes are regrouped into an MFRotation and sent under this
 * node's name; an incoming MFRotation with that name is flattened into value_changed and
 * set_value.
 */
package custom_nodes;

import java.io.IOException;

import matrix.vrml.MFRotation;

import shout3d.core.Field;
import shout3d.core.FloatArrayField;

public class NetworkMFRotation extends NetworkState {
  /**
   * One rotation of angle zero about the z axis, that is no rotation, until a value arrives or is
   * set.
   */
  private float[] initialValue = { 0, 0, 1, 0 };
  public final FloatArrayField setValue = new FloatArrayField(this, "set_value", 22, initialValue);
  public final FloatArrayField valueChanged = new FloatArrayField(this, "value_changed", 22, initialValue);

  public NetworkMFRotation() {
    setValue.addFieldObserver(this, null);
    valueChanged.addFieldObserver(this, null);
  }

  protected void finalize() throws Throwable {
    setValue.removeFieldObserver(this);
    valueChanged.removeFieldObserver(this);
    super.finalize();
  }

  public void handleMessage(String s, matrix.vrml.Field field) {
    // For example, an incoming {{0,1,0,1.57},{1,0,0,0}} becomes the flat array
    // [0,1,0,1.57,1,0,0,0], whose length is four times the rotation count.
    if (s.equals(name)) {
      // 15 is the type code of MFRotation
      if (field.getType() == 15) {
        float[][] rotations = ((MFRotation) field).getValue();
        float[] flat = new float[rotations.length * 4];
        for (int j = 0; j < rotations.length; j++) {
          flat[4 * j] = rotations[j][0];
          flat[4 * j + 1] = rotations[j][1];
          flat[4 * j + 2] = rotations[j][2];
          flat[4 * j + 3] = rotations[j][3];
        }

        // setValue takes the incoming value with this node detached, so it is not sent back.
        valueChanged.setValue(flat);
        setValue.removeFieldObserver(this);
        setValue.setValue(flat);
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
    float[] flat = setValue.getValue();
    // Only whole groups of four are used: a flat array of length 9 gives 2 rotations and its last
    // value is not sent.
    float[][] rotations = new float[flat.length / 4][4];
    for (int j = 0; j < rotations.length; j++) {
      rotations[j][0] = flat[j * 4];
      rotations[j][1] = flat[j * 4 + 1];
      rotations[j][2] = flat[j * 4 + 2];
      rotations[j][3] = flat[j * 4 + 3];
    }
    matrix.vrml.Field field = new MFRotation(rotations);
    try {
      office.sendRealTime(name, field, echo.getValue());
    } catch (IOException e) {
      System.out.println(name + " error sending value " + e);
    }
  }

}
