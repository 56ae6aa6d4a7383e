/* Stand-in for the 3D engine, which can't be had here: the viewer that nodes belong to. */
package shout3d.core;

public interface Shout3DViewer {
  /**
   * Each later change of from sets to.
   */
  void addRoute(Field from, Field to);
}
