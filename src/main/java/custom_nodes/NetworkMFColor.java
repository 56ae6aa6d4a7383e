/*
 * Keeps a list of RGB colors in step with the network. A local write to set_value is repacked into
 * an MFColor and sent under this node's name; an incoming MFColor carrying that name is flattened
 * and written to value_changed and set_value. Locally the colors live as one flat float array,
 * three values per color.
 */
package custom_nodes;

import java.io.IOException;

import matrix.vrml.MFColor;

import shout3d.core.Field;
import shout3d.core.FloatArrayField;

public class NetworkMFColor extends NetworkState {
  private float[] initialValue = new float[3];
  public final FloatArrayField setValue = new FloatArrayField(this, "set_value", 5, initialValue);
  public final FloatArrayField valueChanged = new FloatArrayField(this, "value_changed", 5, initialValue);

  public NetworkMFColor() {
    setValue.addFieldObserver(this, null);
    valueChanged.addFieldObserver(this, null);
  }

  protected void finalize() throws Throwable {
    setValue.removeFieldObserver(this);
    valueChanged.removeFieldObserver(this);
    super.finalize();
  }

  public void handleMessage(String s, matrix.vrml.Field field) {
    // Messages for other names, or of any type but MFColor, are dropped silently; e.g.
    // {{1,0,0},{0,0,1}} flattens to [1,0,0,0,0,1].
    if (s.equals(name)) {
      // 11 is the type code of MFColor
      if (field.getType() == 11) {
        float[][] colors = ((MFColor) field).getValue();
        float[] flat = new float[colors.length * 3];
        for (int j = 0; j < colors.length; j++) {
          flat[3 * j] = colors[j][0];
          flat[3 * j + 1] = colors[j][1];
          flat[3 * j + 2] = colors[j][2];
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
    // Changes to value_changed or to inherited fields fall through to the superclass.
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
    // Integer division keeps whole triples only: a flat length of 7 gives 2 colors and the seventh
    // value is not sent.
    float[][] colors = new float[flat.length / 3][3];
    for (int j = 0; j < colors.length; j++) {
      colors[j][0] = flat[j * 3];
      colors[j][1] = flat[j * 3 + 1];
      colors[j][2] = flat[j * 3 + 2];
    }
    matrix.vrml.Field field = new MFColor(colors);
    try {
      office.sendRealTime(name, field, echo.getValue());
    } catch (IOException e) {
      System.out.println(name + " error sending value " + e);
    }
  }

}
