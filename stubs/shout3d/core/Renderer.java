/* Stand-in for the 3D engine, which can't be had here: runs the frames' observers; it draws nothing itself. */
package shout3d.core;

public class Renderer extends Observed {
  public void addRenderObserver(RenderObserver observer, Object data) {
    add(observer, data);
  }

  public void removeRenderObserver(RenderObserver observer) {
    remove(observer);
  }

  /**
   * One frame: every observer's onPreRender, then every observer's onPostRender.
   */
  public void renderFrame() {
    Object[][] obs=entries();
    for (int i=0; i<obs.length; i++)
      ((RenderObserver)obs[i][0]).onPreRender(this, obs[i][1]);
    for (int i=0; i<obs.length; i++)
      ((RenderObserver)obs[i][0]).onPostRender(this, obs[i][1]);
  }
}
