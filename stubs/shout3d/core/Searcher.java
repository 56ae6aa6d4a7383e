/* Stand-in for the 3D engine, which can't be had here: finds nodes under a root through Group children. A path runs from the root to the match. */
package shout3d.core;

import java.util.Vector;

public class Searcher {
  private Node node;
  private String type;
  private String defName;

  public void setNode(Node node) {
    this.node=node;
  }

  public void setType(String type) {
    this.type=type;
  }

  public void setDefName(String defName) {
    this.defName=defName;
  }

  public Node[] searchFirst(Node root) {
    Node[][] all=searchAll(root);
    return (all==null) ? null : all[0];
  }

  /**
   * The paths to every match, or null when nothing matches.
   */
  public Node[][] searchAll(Node root) {
    Vector found=new Vector();
    search(root, new Vector(), found);
    if (found.isEmpty())
      return null;
    Node[][] paths=new Node[found.size()][];
    found.copyInto(paths);
    return paths;
  }

  private void search(Node n, Vector path, Vector found) {
    path.addElement(n);
    if ( ((node==null) || (n==node))
	 && ((type==null) || n.isOfType(type))
	 && ((defName==null) || defName.equals(n.defName)) ) {
      Node[] p=new Node[path.size()];
      path.copyInto(p);
      found.addElement(p);
    }
    if (n instanceof Group) {
      Node[] children=((Group)n).children.getValue();
      for (int i=0; i<children.length; i++)
	search(children[i], path, found);
    }
    path.removeElementAt(path.size()-1);
  }
}
