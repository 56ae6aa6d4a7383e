/* Stand-in for the 3D engine, which can't be had here: a rotation as a unit quaternion. Eulers are heading about Y, pitch about X and roll about Z,
   applied in that order. */
package shout3d.math;

public class Quaternion {
  private float x=0, y=0, z=0, w=1;

  /**
   * From axis (need not be unit length) and angle.
   */
  public void setAxisAngle(float[] a) {
    float len=(float)Math.sqrt(a[0]*a[0]+a[1]*a[1]+a[2]*a[2]);
    float s=(len==0) ? 0 : (float)Math.sin(a[3]/2)/len;
    x=a[0]*s;
    y=a[1]*s;
    z=a[2]*s;
    w=(len==0) ? 1 : (float)Math.cos(a[3]/2);
  }

  /**
   * Unit axis and angle; no rotation gives 0 0 1 0.
   */
  public void getAxisAngle(float[] a) {
    float s=(float)Math.sqrt(x*x+y*y+z*z);
    if (s<1e-7f) {
      a[0]=0; a[1]=0; a[2]=1; a[3]=0;
      return;
    }
    a[0]=x/s;
    a[1]=y/s;
    a[2]=z/s;
    a[3]=2*(float)Math.atan2(s, w);
  }

  /**
   * Sets this to q1*q2: the rotation q2, then q1.
   */
  public void mult(Quaternion q1, Quaternion q2) {
    float nx=q1.w*q2.x+q1.x*q2.w+q1.y*q2.z-q1.z*q2.y;
    float ny=q1.w*q2.y-q1.x*q2.z+q1.y*q2.w+q1.z*q2.x;
    float nz=q1.w*q2.z+q1.x*q2.y-q1.y*q2.x+q1.z*q2.w;
    w=q1.w*q2.w-q1.x*q2.x-q1.y*q2.y-q1.z*q2.z;
    x=nx;
    y=ny;
    z=nz;
  }

  public void setEulers(float heading, float pitch, float roll) {
    Quaternion h=new Quaternion(), p=new Quaternion(), r=new Quaternion();
    h.setAxisAngle(new float[] { 0, 1, 0, heading });
    p.setAxisAngle(new float[] { 1, 0, 0, pitch });
    r.setAxisAngle(new float[] { 0, 0, 1, roll });
    mult(h, p);
    mult(this, r);
  }

  /**
   * Heading, pitch and roll, as setEulers takes them.
   */
  public void getEulers(float[] e) {
    e[0]=(float)Math.atan2(2*(x*z+w*y), 1-2*(x*x+y*y));
    e[1]=(float)Math.asin(Math.max(-1, Math.min(1, -2*(y*z-w*x))));
    e[2]=(float)Math.atan2(2*(x*y+w*z), 1-2*(x*x+z*z));
  }

  /**
   * Rotates v in place.
   */
  public void xform(float[] v) {
    float tx=2*(y*v[2]-z*v[1]), ty=2*(z*v[0]-x*v[2]), tz=2*(x*v[1]-y*v[0]);
    v[0]+=w*tx+y*tz-z*ty;
    v[1]+=w*ty+z*tx-x*tz;
    v[2]+=w*tz+x*ty-y*tx;
  }
}
