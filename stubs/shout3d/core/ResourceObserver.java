/* Stand-in for the 3D engine, which can't be had here: told when a load has ended. */
package shout3d.core;

public interface ResourceObserver {
  void onLoadDone(String url, boolean success, Object data);
}
