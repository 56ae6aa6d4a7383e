/* Stand-in for the 3D engine, which can't be had here: called before and after each frame. */
package shout3d.core;

public interface RenderObserver {
  void onPreRender(Renderer renderer, Object data);
  void onPostRender(Renderer renderer, Object data);
}
