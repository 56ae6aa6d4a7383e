/* Stand-in for the 3D engine, which can't be had here: matrices along a scene path. A matrix is 16 floats, row by row: element (row r, column c)
   at 4*r+c, applied to a column vector, so the translation stands at 3, 7 and 11. */
package shout3d.math;

import shout3d.core.Node;
import shout3d.core.Transform;

public class MatUtil {

  /**
   * The product of the Transforms' translation and rotation along the path, from its root; the
   * last node counts only when includeLast.
   */
  public static float[] getMatrixAlongPath(Node[] path, boolean includeLast) {
    float[] m={ 1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1 };
    int n=includeLast ? path.length : path.length-1;
    for (int i=0; i<n; i++) {
      if (!(path[i] instanceof Transform))
	continue;
      Transform t=(Transform)path[i];
      float[] tr=t.translation.getValue();
      Quaternion q=new Quaternion();
      q.setAxisAngle(t.rotation.getValue());
      float[] local=new float[16];
      for (int c=0; c<3; c++) {
	float[] axis=new float[3];
	axis[c]=1;
	q.xform(axis);
	for (int r=0; r<3; r++)
	  local[4*r+c]=axis[r];
	local[4*c+3]=tr[c];
      }
      local[15]=1;
      float[] product=new float[16];
      for (int r=0; r<4; r++)
	for (int c=0; c<4; c++)
	  for (int k=0; k<4; k++)
	    product[4*r+c]+=m[4*r+k]*local[4*k+c];
      m=product;
    }
    return m;
  }

  /**
   * Applies the matrix to the point, in place.
   */
  public static void multVecMatrix(float[] m, float[] p) {
    float[] v=new float[3];
    for (int r=0; r<3; r++)
      v[r]=m[4*r]*p[0]+m[4*r+1]*p[1]+m[4*r+2]*p[2]+m[4*r+3];
    System.arraycopy(v, 0, p, 0, 3);
  }
}
