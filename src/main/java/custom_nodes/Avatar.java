/*
 * Turns network messages tagged with this node's name into gesture requests: a string payload is
 * written to doGesture, and any other payload type is handed to the superclass.
 */
package custom_nodes;

import matrix.vrml.Field;
import matrix.vrml.SFString;

import shout3d.core.StringArrayField;
import shout3d.core.StringField;

public class Avatar extends SharedObject {
  public final StringArrayField gestures = new StringArrayField(this, "gestures", 0, new String[0]);
  public final StringField doGesture = new StringField(this, "doGesture", 0, "");

  protected void finalize() throws Throwable {
    super.finalize();
  }

  public void handleMessage(String tag, Field f) {
    if (tag.equals(name.getValue())) {
      // 7 is the type code of SFString
      if (f.getType() == 7)
        doGesture.setValue(((SFString) f).getValue());
      else
        super.handleMessage(tag, f);
    } else {
      // A mismatched tag is not passed on anywhere; it is only printed.
      System.out.println(name.getValue() + " error tag " + tag);
    }
  }

}
