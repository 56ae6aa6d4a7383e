/*
 * Mirrors a list of 2D vectors across the network, held locally as a flat float array of x, y
 * pairs. A local set_value write is regrouped into an MFVec2f and sent under this node's name, and
 * an incoming MFVec2f with that name is flattened into value_changed and set_value.
 */
package custom_nodes;

import java.io.IOException;

import matrix.vrml.MFVec2f;

import shout3d.core.Field;
import shout3d.core.FloatArrayField;

public class NetworkMFVec2f extends NetworkState {
  private float[] initialValue = new float[2];
  public final FloatArrayField setValue = new FloatArrayField(this, "set_value", 26, initialValue);
  public final FloatArrayField valueChanged = new FloatArrayField(this, "value_changed", 26, initialValue);

  public NetworkMFVec2f() {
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
      // 17 is the type code of MFVec2f
      if (field.getType() == 17) {
        // For example, {{0.5,1},{2,3}} flattens to [0.5,1,2,3]; an empty list yields an empty flat
        // array.
        float[][] vecs = ((MFVec2f) field).getValue();
        float[] flat = new float[vecs.length * 2];
        for (int j = 0; j < vecs.length; j++) {
          flat[2 * j] = vecs[j][0];
          flat[2 * j + 1] = vecs[j][1];
        }
        // setValue takes the incoming value with this node detached, so it is not sent back.
        valueChanged.setValue(flat);
        setValue.removeFieldObserver(this);
        setValue.setValue(flat);
        setValue.addFieldObserver(this, null);
      }
    }
  }

  /**
   * Changes to anything but set_value, value_changed included, go to the superclass handler.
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
    if (office == null) {
      return;
    }
    float[] flat = setValue.getValue();
    // Pairs are formed by integer division, so a flat length of 5 yields 2 vectors and drops the
    // fifth value.
    float[][] vecs = new float[flat.length / 2][2];
    for (int j = 0; j < vecs.length; j++) {
      vecs[j][0] = flat[j * 2];
      vecs[j][1] = flat[j * 2 + 1];
    }
    matrix.vrml.Field field = new MFVec2f(vecs);
    try {
      office.sendRealTime(name, field, echo.getValue());
    } catch (IOException e) {
      System.out.println(name + " error sending value " + e);
    }
  }

}
