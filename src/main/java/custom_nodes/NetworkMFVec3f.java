/*
 * Keeps a list of 3D vectors synchronised with the network, stored locally as x, y, z triples in
 * one float array. Local set_value writes are regrouped into an MFVec3f and sent under this node's
 * name; an incoming MFVec3f tagged with that name is flattened into value_changed and then
 * set_value.
 */
package custom_nodes;

import java.io.IOException;

import matrix.vrml.MFVec3f;

import shout3d.core.Field;
import shout3d.core.FloatArrayField;

public class NetworkMFVec3f extends NetworkState {
  private float[] initialValue = new float[3];
  public final FloatArrayField setValue = new FloatArrayField(this, "set_value", 7, initialValue);
  public final FloatArrayField valueChanged = new FloatArrayField(this, "value_changed", 7, initialValue);

  public NetworkMFVec3f() {
    setValue.addFieldObserver(this, null);
    valueChanged.addFieldObserver(this, null);
  }

  protected void finalize() throws Throwable {
    setValue.removeFieldObserver(this);
    valueChanged.removeFieldObserver(this);
    super.finalize();
  }

  public void handleMessage(String s, matrix.vrml.Field field) {
    // Other names and other field types are ignored without any log; e.g. {{1,2,3},{4,5,6}}
    // becomes [1,2,3,4,5,6].
    if (s.equals(name)) {
      // 18 is the type code of MFVec3f
      if (field.getType() == 18) {
        float[][] vecs = ((MFVec3f) field).getValue();
        float[] flat = new float[vecs.length * 3];
        for (int j = 0; j < vecs.length; j++) {
          flat[3 * j] = vecs[j][0];
          flat[3 * j + 1] = vecs[j][1];
          flat[3 * j + 2] = vecs[j][2];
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
      // The echo to value_changed comes after the send attempt, so it happens whether or not
      // office is set or the send fails.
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
    // A flat length of 8 gives 8/3 = 2 vectors; the last two values are left out of the message.
    float[][] vecs = new float[flat.length / 3][3];
    for (int j = 0; j < vecs.length; j++) {
      vecs[j][0] = flat[j * 3];
      vecs[j][1] = flat[j * 3 + 1];
      vecs[j][2] = flat[j * 3 + 2];
    }
    matrix.vrml.Field field = new MFVec3f(vecs);
    try {
      office.sendRealTime(name, field, echo.getValue());
    } catch (IOException e) {
      System.out.println(name + " error sending value " + e);
    }
  }

}
