/* Stand-in for the 3D engine, which can't be had here: a field holding one Node[]. */
package shout3d.core;

public class NodeArrayField extends Field {
  public NodeArrayField(Node owner, String name, int type, Node[] value) {
    super(owner, name, type, value);
  }

  public Node[] getValue() {
    return (Node[])getObject();
  }

  public void setValue(Node[] value) {
    setObject(value);
  }
}
