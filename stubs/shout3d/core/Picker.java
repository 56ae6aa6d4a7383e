/* Stand-in for the 3D engine, which can't be had here: casts a ray at the scene's Boxes. */
package shout3d.core;

import shout3d.math.MatUtil;

public class Picker {
  private Node scene;
  private float[] hit;

  /**
   * Pick info 0, the hit point in world coordinates, is the only one kept, always.
   */
  public void setPickInfo(int which, boolean on) {
  }

  public void setScene(Node scene) {
    this.scene=scene;
  }

  /**
   * The path to the closest Box that the ray from 'from' through 'to' meets ahead of 'from', or
   * null.
   */
  public Node[] pickClosestFromTo(float[] from, float[] to) {
    float[] d={ to[0]-from[0], to[1]-from[1], to[2]-from[2] };
    Searcher s=new Searcher();
    s.setType("Shape");
    Node[][] shapes=s.searchAll(scene);
    if ( (shapes==null) || ((d[0]==0) && (d[1]==0) && (d[2]==0)) )
      return null;
    float best=Float.MAX_VALUE;
    Node[] bestPath=null;
    for (int i=0; i<shapes.length; i++) {
      Node[] g=((Shape)shapes[i][shapes[i].length-1]).geometry.getValue();
      if ( (g.length==0) || !(g[0] instanceof Box) )
	continue;
      // The ray in the box's own frame: m is a rotation and a translation, so t stays the same.
      float[] m=MatUtil.getMatrixAlongPath(shapes[i], true);
      float[] size=((Box)g[0]).size.getValue();
      float near=-Float.MAX_VALUE, far=Float.MAX_VALUE;
      for (int a=0; a<3; a++) {
	float o=0, dir=0;
	for (int r=0; r<3; r++) {
	  o+=m[4*r+a]*(from[r]-m[4*r+3]);
	  dir+=m[4*r+a]*d[r];
	}
	float t1=(-size[a]/2-o)/dir, t2=(size[a]/2-o)/dir;
	if (dir==0) {
	  t1=(Math.abs(o)<=size[a]/2) ? -Float.MAX_VALUE : Float.MAX_VALUE;
	  t2=-t1;
	}
	near=Math.max(near, Math.min(t1, t2));
	far=Math.min(far, Math.max(t1, t2));
      }
      float t=(near>=0) ? near : far;
      if ( (near<=far) && (t>=0) && (t<best) ) {
	best=t;
	bestPath=new Node[shapes[i].length+1];
	System.arraycopy(shapes[i], 0, bestPath, 0, shapes[i].length);
	bestPath[shapes[i].length]=g[0];
      }
    }
    if (bestPath!=null)
      hit=new float[] { from[0]+best*d[0], from[1]+best*d[1], from[2]+best*d[2] };
    return bestPath;
  }

  public float[] getPickInfo(int which) {
    return hit;
  }
}
