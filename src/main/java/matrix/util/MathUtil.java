package matrix.util;

/**
 * Matrix helpers for the viewpoint's pose in world coordinates.
 */
public class MathUtil {

  /**
   * Copies the engine's matrix (16 floats row by row, see shout3d.math.MatUtil) into mat[row][col].
   */
  public static void shoutToMatrix(float[] m, float[][] mat) {
    for (int r=0; r<4; r++)
      for (int c=0; c<4; c++)
	mat[r][c]=m[4*r+c];
  }

  /**
   * Writes the rotation part of mat as a unit axis and an angle; the identity gives 0 0 1 0.
   */
  public static void getViewpointRotationFromMatrix(float[][] mat, float[] rot) {
    // to a quaternion first, taking the largest of its parts to divide by
    double x, y, z, w, s;
    double trace=mat[0][0]+mat[1][1]+mat[2][2];
    if (trace>0) {
      s=Math.sqrt(trace+1)*2;
      w=s/4;
      x=(mat[2][1]-mat[1][2])/s;
      y=(mat[0][2]-mat[2][0])/s;
      z=(mat[1][0]-mat[0][1])/s;
    } else if ( (mat[0][0]>mat[1][1]) && (mat[0][0]>mat[2][2]) ) {
      s=Math.sqrt(1+mat[0][0]-mat[1][1]-mat[2][2])*2;
      w=(mat[2][1]-mat[1][2])/s;
      x=s/4;
      y=(mat[0][1]+mat[1][0])/s;
      z=(mat[0][2]+mat[2][0])/s;
    } else if (mat[1][1]>mat[2][2]) {
      s=Math.sqrt(1+mat[1][1]-mat[0][0]-mat[2][2])*2;
      w=(mat[0][2]-mat[2][0])/s;
      x=(mat[0][1]+mat[1][0])/s;
      y=s/4;
      z=(mat[1][2]+mat[2][1])/s;
    } else {
      s=Math.sqrt(1+mat[2][2]-mat[0][0]-mat[1][1])*2;
      w=(mat[1][0]-mat[0][1])/s;
      x=(mat[0][2]+mat[2][0])/s;
      y=(mat[1][2]+mat[2][1])/s;
      z=s/4;
    }
    double len=Math.sqrt(x*x+y*y+z*z);
    if (len<1e-7) {
      rot[0]=0; rot[1]=0; rot[2]=1; rot[3]=0;
      return;
    }
    rot[0]=(float)(x/len);
    rot[1]=(float)(y/len);
    rot[2]=(float)(z/len);
    rot[3]=(float)(2*Math.atan2(len, w));
  }
}
