/* Stand-in for the 3D engine, which can't be had here: tells the resource observers of ended loads. */
package shout3d.core;

public class ResourceListener extends Observed {
  public void addResourceObserver(ResourceObserver observer, Object data) {
    add(observer, data);
  }

  public void removeResourceObserver(ResourceObserver observer) {
    remove(observer);
  }

  public void loadDone(String url, boolean success) {
    Object[][] obs=entries();
    for (int i=0; i<obs.length; i++)
      ((ResourceObserver)obs[i][0]).onLoadDone(url, success, obs[i][1]);
  }
}
