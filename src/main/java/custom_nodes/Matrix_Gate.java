package custom_nodes;

import matrix.deck.GateListener;

import shout3d.core.BooleanField;
import shout3d.core.Field;
import shout3d.core.FieldObserver;
import shout3d.core.Node;
import shout3d.core.StringField;

/**
 * This class just watches a boolean field, but passes it along to a java
 * listener
 */
// This node acts only a Gate. You give it a listener to rct back on an event
public class Matrix_Gate extends Node implements FieldObserver {
  public final StringField target = new StringField(this, "target", 0, "");
  public final BooleanField activate = new BooleanField(this, "activate", 0, true);

  protected GateListener listener;

  public Matrix_Gate() {
    activate.addFieldObserver(this, null);
  }

  protected void finalize() throws Throwable {
    activate.removeFieldObserver(this);

    super.finalize();
  }

  /**
   * Fires on every change of activate, to true or to false. With no listener set, the change is
   * dropped.
   */
  public void onFieldChange(Field field, Object where) {
    if (field == activate) {
      if (listener != null) {
        listener.gateFired(this);
      }
    }
  }

  /**
   * Holds one listener only; a later call replaces it, and null stops the firing.
   */
  public void setGateListener(GateListener listener) {
    this.listener = listener;
  }
}
