/* Stand-in for the 3D engine, which can't be had here: a node with children. */
package shout3d.core;

import java.util.Vector;

public class Group extends Node {
  public final NodeArrayField children=new NodeArrayField(this, "children", 0, new Node[0]);
  public final BooleanField hidden=new BooleanField(this, "hidden", 0, false);

  public void addChildren(Node[] nodes) {
    Node[] old=children.getValue();
    Node[] all=new Node[old.length+nodes.length];
    System.arraycopy(old, 0, all, 0, old.length);
    System.arraycopy(nodes, 0, all, old.length, nodes.length);
    children.setValue(all);
  }

  public void removeChildren(Node[] nodes) {
    Vector keep=new Vector();
    Node[] old=children.getValue();
    for (int i=0; i<old.length; i++)
      keep.addElement(old[i]);
    for (int i=0; i<nodes.length; i++)
      keep.removeElement(nodes[i]);
    Node[] left=new Node[keep.size()];
    keep.copyInto(left);
    children.setValue(left);
  }
}
