/* Stand-in for the 3D engine, which can't be had here: a shape; its geometry may be a Box. */
package shout3d.core;

public class Shape extends Node {
  public final NodeArrayField geometry=new NodeArrayField(this, "geometry", 0, new Node[0]);
}
