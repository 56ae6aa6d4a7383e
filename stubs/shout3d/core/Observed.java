/* Stand-in for the 3D engine, which can't be had here: what keeps observers with their data. */
package shout3d.core;

import java.util.Vector;

class Observed {
  private Vector entries=new Vector();

  synchronized void add(Object observer, Object data) {
    entries.addElement(new Object[] { observer, data });
  }

  synchronized void remove(Object observer) {
    for (int i=entries.size()-1; i>=0; i--)
      if (((Object[])entries.elementAt(i))[0]==observer)
	entries.removeElementAt(i);
  }

  /**
   * A copy, so that observers may register while it is walked.
   */
  synchronized Object[][] entries() {
    Object[][] copy=new Object[entries.size()][];
    entries.copyInto(copy);
    return copy;
  }
}
