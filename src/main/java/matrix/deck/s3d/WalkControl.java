package matrix.deck.s3d;

import java.awt.event.InputEvent;

import shout3d.Shout3DPanel;
import shout3d.core.DeviceInput;
import shout3d.core.DeviceObserver;
import shout3d.core.MouseInput;
import shout3d.core.Picker;
import shout3d.core.RenderObserver;
import shout3d.core.Renderer;
import shout3d.core.Viewpoint;
import shout3d.math.Quaternion;

/**
 * Mouse-drag walking: each frame turns the bound viewpoint about Y and steps it, dropping any step
 * that a pick finds blocked.
 */
public class WalkControl implements RenderObserver,DeviceObserver
{

	// collision radius
	public float avatarRadius = 2;
	
	// camera height above ground
	public float avatarHeight = 2;
	
	// collision distance from ground
	public float collideHeight = 0.25f;


	/***********************************************************/
	/* instance vars 										   */
	/***********************************************************/ 
	
	// shout3d instances
	Shout3DPanel panel;
	Viewpoint camera;
	Quaternion cameraQuat = new Quaternion();
	
	// movement params
	float cameraHeading = 0;
	/**
	 * Both are per-second rates; onPreRender divides them by the frame rate.
	 */
	float headingDelta = 0;
	float speed = 0;
	
	// mouse state
	float startX = 0;
	float startY = 0;

	// last mouse input and collision detection
	MouseInput mi;
	Picker picker;


	/***********************************************************/
	/* constructor/finalizer 							   	   */
	/***********************************************************/
	
	/*
	 * Creates new WalkControl instance given a render panel.
	 */
	public WalkControl(Shout3DPanel panel)
	{
		super();
		this.panel = panel;
		panel.getDeviceListener().addDeviceObserver(this,"DeviceInput",null);
		panel.getRenderer().addRenderObserver(this,null);
	}


	/**
	 * Same work as release(); the null check makes running both harmless.
	 */
	public void finalize() throws Throwable
	{
		// don't force inheriting classes to implement release()
		if (panel != null)
		{
			panel.getDeviceListener().removeDeviceObserver(this,"DeviceInput");
			panel.getRenderer().removeRenderObserver(this);
			panel = null;
		}
		super.finalize();
	}


	/***********************************************************/
	/* public methods 			   						   	   */
	/***********************************************************/
	
	/*
	 * Call before removing instances.
	 */
	public void release()
	{
		if (panel != null)
		{
			panel.getDeviceListener().removeDeviceObserver(this,"DeviceInput");
			panel.getRenderer().removeRenderObserver(this);
			panel = null;
		}
	}


	/***********************************************************/
	/* implementation methods 			   				  	   */
	/***********************************************************/
	
	/*
	 * The render panel's scene graph is checked to see if the
	 * next point from frm is blocked anywhere between there
	 * and to, allowing a radius of avatarRadius.
	 * Returns true if there is a collision.
	 */
	boolean checkCollision(float[] frm, float[] to)
	{
		// first time self initializer
		if (picker==null)
		{
			// Built on first use.
			picker = panel.getNewPicker();
			// pick info 0: intersection point
			picker.setPickInfo(0,true);
		}
		// The scene is taken at every check, so a new room's boxes count.
		picker.setScene(panel.getScene());

		if (picker.pickClosestFromTo(frm,to) == null) return false;
	
		// get intersection in scene world coords
		float[] pt = picker.getPickInfo(0);
	
		// is 'to' point beyond intersection ?
		float dist1 = getDistance(frm,to);
		float dist2 = getDistance(frm,pt);
	
		// next step beyond intersection
		if (dist1 >= dist2) return true;
	
		// intersection on next step but as far out as radius
		if (dist2-dist1 < avatarRadius) return true;
	
		return false;
	}


	/*
	 * Convenience method.
	 */
	float getDistance(float[] a, float[] b)
	{
		float dx = a[0]-b[0];
		float dy = a[1]-b[1];
		float dz = a[2]-b[2];
		return (float)Math.sqrt(dx*dx+dy*dy+dz*dz);
	}

	
	/*
	 * Sets some stuff up.
	 */
	public void init()
	{
		// Re-reads whichever viewpoint is bound, puts it avatarHeight above y = 0 and takes its
		// first Euler angle as the heading, the same angle setEulers writes back.
		camera = (Viewpoint)panel.getCurrentBindableNode("Viewpoint");
		camera.position.set1Value(1,avatarHeight);
		Quaternion q = new Quaternion();
		q.setAxisAngle(camera.orientation.getValue());
		float[] v = new float[3];
		q.getEulers(v);
		cameraHeading = v[0];
	}


	/*
	 * If this is a MouseInput then we alter the heading and speed.
	 * Implements DeviceObserver interface.
	 */
	public boolean onDeviceInput(DeviceInput di, Object data)
	{
		if (di instanceof MouseInput)
		{
			mi = (MouseInput)di;
			switch (mi.which)
			{
				// mouse pressed, store where we pushed
				case 0 : 
					startX = mi.x;
					startY = mi.y;
					break;
				// mouse released, stop
				case 1 : 
					headingDelta = 0;
					speed = 0;
					break;
				// mouse dragged
				case 3 :
					// shift held: turn and move faster
					if ((di.modifiers & InputEvent.SHIFT_MASK) != 0)
					{
						// Rates come from the offset to the press point, so holding a dragged
						// mouse still keeps turning and moving. Example: 100 px right and 40 px
						// down gives -0.25 and 2, or -0.5 and 4 with shift.
						headingDelta = -(mi.x-startX)/200;
						speed = (mi.y-startY)/10;
					}
					else
					{
						headingDelta = -(mi.x-startX)/400;
						speed = (mi.y-startY)/20;
					}
					break;
				default: break;
			}
		}
		return false;
	}


	/*
	 * Do nothing.
	 * Implements RenderObserver interface.
	 */
	public void onPostRender(Renderer r, Object data)
	{
	}


	/*
	 * We do our thing.
	 * Implements RenderObserver interface.
	 */
	public void onPreRender(Renderer r, Object data)
	{
		// re-init if necessary
		if (camera==null || panel.getCurrentBindableNode("Viewpoint")==null)
		{
			// Skip frames while no viewpoint is bound.
			if (panel.getCurrentBindableNode("Viewpoint")==null)
			{
				return;
			}
			init();				
		}
		else if (panel.getCurrentBindableNode("Viewpoint")!=camera)
		{
			init();				
		}

		// adjust camera orientation
		cameraHeading += headingDelta/panel.getFramesPerSecond();
		// Only heading is kept, so any pitch or roll on the viewpoint is replaced each frame.
		cameraQuat.setEulers(cameraHeading,0,0);
		float[] newOri = new float[4];
		cameraQuat.getAxisAngle(newOri);
		camera.orientation.setValue(newOri);				
	
		// change position
		float[] v = new float[3];
		v[2] = speed/panel.getFramesPerSecond();
		// Positive speed steps along the camera's +Z, backward for a viewpoint looking down -Z;
		// dragging down walks back.
		cameraQuat.xform(v);

		// test the step for collisions just above the ground
		float[] from = new float[3];
		from[0] = camera.position.getValue()[0];
		// Example: camera y 2, avatarHeight 2, collideHeight 0.25 casts the ray at y 0.25, so
		// lower obstacles pass underneath.
		from[1] = camera.position.getValue()[1]-avatarHeight+collideHeight;
		from[2] = camera.position.getValue()[2];
		float[] to = new float[3];
		to[0] = from[0]+v[0];
		to[1] = from[1]+v[1];
		to[2] = from[2]+v[2];
		
		// A blocked step is dropped whole, with no sliding along the obstacle.
		if (!checkCollision(from,to))
		{
			camera.position.set1Value(0,camera.position.getValue()[0]+v[0]);
			camera.position.set1Value(1,camera.position.getValue()[1]+v[1]);
			camera.position.set1Value(2,camera.position.getValue()[2]+v[2]);
		}
	}

}
