/* Stand-in for the 3D engine, which can't be had here: the applet that holds a 3D panel. */
package shout3d;

import java.applet.Applet;

public class Shout3DApplet extends Applet {
  public Shout3DPanel panel;

  /**
   * May assign panel; a plain one is made otherwise.
   */
  public void initShout3DPanel() {
  }

  public void init() {
    initShout3DPanel();
    if (panel==null)
      panel=new Shout3DPanel(this);
    add(panel);
    panel.customInitialize();
  }

  public void start() {
    panel.start();
  }

  public void stop() {
    panel.stop();
  }
}
