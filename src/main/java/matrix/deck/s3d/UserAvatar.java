/*
 * Mirrors the local user's bound viewpoint onto a shared avatar node and broadcasts its pose over
 * the network. The constructor marks the avatar hidden, avatar and pilot, attaches a ghost
 * viewpoint to it and registers for render callbacks. After each frame, while connected and
 * hidden, onPostRender works out the viewpoint's world position and rotation and sends each only
 * when it changed. show binds the ghost camera and remembers the previous viewpoint, and hide
 * restores it. update resends the last pose, trigger sends a gesture string, and incoming messages
 * are passed to the avatar.
 */
package matrix.deck.s3d;

import custom_nodes.Avatar;
import custom_nodes.SharedObject;

import java.io.IOException;

import matrix.deck.ConsumerException;
import matrix.deck.Network;
import matrix.deck.RealTimeConsumer;
import matrix.util.MathUtil;
import matrix.vrml.Field;
import matrix.vrml.SFRotation;
import matrix.vrml.SFString;
import matrix.vrml.SFVec3f;

import shout3d.Shout3DPanel;
import shout3d.core.Node;
import shout3d.core.RenderObserver;
import shout3d.core.Renderer;
import shout3d.core.Searcher;
import shout3d.core.Viewpoint;
import shout3d.math.MatUtil;
import shout3d.math.Quaternion;

public class UserAvatar implements RenderObserver, RealTimeConsumer
{
	

	Shout3DPanel panel;
	SharedObject avatar;	// must be a shout3d.core.Group	
	Viewpoint ghostCam;
	Viewpoint store;
	Network network;
	String name;

	private Viewpoint camera;
	private Node[] camPath;
	private float[] xf;
	private float[] worldPos = new float[3];
	private float[] pos;
	private float[] rot = new float[4];
	/**
	 * These start at zeros, so a pose that stays all zeros is not sent by onPostRender until it
	 * changes.
	 */
	private float[] oldPos = new float[3];
	private float[] oldRot = new float[4];
	private float[][] mat = new float[4][4];

	/**
	 * Set in the constructor to half a turn about Y and combined with the camera orientation in
	 * both branches of onPostRender.
	 */
	private Quaternion halfTurn = new Quaternion();
	private Quaternion q1= new Quaternion();
	private Quaternion q2= new Quaternion();
	private Quaternion q3= new Quaternion();


	
	/**
	 * Constructor
	 * @param avatar SharedObject representing this avatar, can not be null
	 * @param network Network for sending data
	 * @param panel Shout3DPanel, can not be null
	 * @param applet receives the avatar's gestures
	 */		
	public UserAvatar(
			SharedObject avatar, 
			Network network, 
			Shout3DPanel panel,
			BetaX applet)
	{
		this.panel = panel;
		this.avatar = avatar;
		name = avatar.getName();
		this.network = network;
		// From here on onPostRender runs after every frame. delete is the only place it is
		// unregistered.
		panel.getRenderer().addRenderObserver(this,null);
		avatar.setNetwork(network);
		// Starting hidden makes onPostRender publish the camera pose from the first connected
		// frame.
		avatar.hidden.setValue(true);
		avatar.isAvatar.setValue(true);
		avatar.isPilot.setValue(true);
		halfTurn.setAxisAngle(new float[]{0,1,0,(float)Math.PI});
		
		// spawn ghost camera and add it to our Avatar
		ghostCam = new Viewpoint(panel);
		// Places the ghost viewpoint three units up and three along -Z in the avatar's space,
		// turned half a turn about Y.
		ghostCam.position.setValue(new float[]{0,3,-3});
		ghostCam.orientation.setValue(new float[]{0,1,0,(float)Math.PI});
		avatar.addChildren( new Node[] {ghostCam});

		// Only Avatar-typed shared objects have gestures to hand to the applet.
		if (avatar.isOfType("Avatar"))
			applet.addBehavs(((Avatar)avatar)
					.gestures.getValue());
	}

	
	public void delete()
	{
		// Clears network and panel, so no other method may be called afterwards.
		avatar.delete();
		network = null;
		panel.getRenderer().removeRenderObserver(this);
		panel = null;
	}


	public String getName()
	{
		return name;
	}


	public void handleMessage(String field, Field data)
		throws ConsumerException
	{
		avatar.handleMessage(field, data);
	}


	public void hide()
	{
		avatar.hidden.setValue(true);

		// store is set only by show. If show was never called, no viewpoint is rebound.
		if (store!=null)
			store.isBound.setValue(true);
		ghostCam.position.setValue(new float[]{0,3,-3});
		ghostCam.orientation.setValue(new float[]{0,1,0,(float)Math.PI});
	}


	public void onPostRender(Renderer r, Object d)
	{
		// Nothing is sent or stored while disconnected, so oldPos and oldRot keep the last pose
		// sent.
		if (!network.isConnected()) return;
		if (avatar.hidden.getValue())
		{
			Viewpoint n = (Viewpoint)panel.getCurrentBindableNode("Viewpoint");
			if (n == null)
			{
				System.out.println("no camera found !");
				return;
			}
	
			// The scene search runs only when the bound viewpoint changes, and its path is cached
			// in camPath.
			if (camera != n)
			{
				camPath =null;
				camera = n;
		
				Searcher s = panel.getNewSearcher();
				s.setNode(camera);
		
				// A null result leaves camPath null, so the viewpoint's local fields are used as
				// world values.
				camPath = s.searchFirst(panel.getScene());
			}
			
			// collect transforms 
			if (camPath == null)
			{
				pos = camera.position.getValue();
				q2.setAxisAngle(camera.orientation.getValue());
				q3.mult(q2, halfTurn);
				q3.getAxisAngle(rot);
			}
			else
			{
				xf = MatUtil.getMatrixAlongPath(camPath, true);
				pos = camera.position.getValue();
			
				// The position is copied into worldPos before being transformed by the matrix
				// along the path.
				worldPos[0] = pos[0];
				worldPos[1] = pos[1];
				worldPos[2] = pos[2];
				MatUtil.multVecMatrix(xf, worldPos);
				pos = worldPos;
			
				MathUtil.shoutToMatrix(xf, mat);
				MathUtil.getViewpointRotationFromMatrix(mat, rot);
				
				// CORRECT FOR NEW VIEWPOINT orientation 
				q1.setAxisAngle(rot);
				q2.setAxisAngle(camera.orientation.getValue());
				q3.mult(q1, q2);
				q1.mult(q3, halfTurn);
				q1.getAxisAngle(rot);
			}			

			// send movement						
			if ((pos[0] != oldPos[0])
				|| (pos[1] != oldPos[1])
				|| (pos[2] != oldPos[2]))
			{
				try
				{ 
					network.sendRealTime(name,new SFVec3f(pos), false); 
				}
				catch (IOException ioex)
				{
					System.out.println("Error sending user movement "+ioex);
				}
				// oldPos is updated even when sending failed, so a failed send is repeated only
				// after the next change or on update.
				oldPos[0] = pos[0];
				oldPos[1] = pos[1];
				oldPos[2] = pos[2];
				avatar.position.setValue(oldPos);
			}
				
			// send rotation
			if ((rot[0] != oldRot[0])
				|| (rot[1] != oldRot[1])
				|| (rot[2] != oldRot[2])
				|| (rot[3] != oldRot[3]))
			{
				try
				{
					network.sendRealTime(name,new SFRotation(rot), false); 
				}
				catch (IOException ioex)
				{
					System.out.println("Error sending user rotation "+ioex);
				}
				oldRot[0] = rot[0];
				oldRot[1] = rot[1];
				oldRot[2] = rot[2];
				oldRot[3] = rot[3];
				avatar.orientation.setValue(oldRot);
			}
		}					
	}


	public void onPreRender(Renderer r, Object d)
	{
	}


	public void show()
	{
		// Stores the viewpoint that was bound before the ghost camera, so hide can return to it.
		store = (Viewpoint)panel.getCurrentBindableNode("Viewpoint");
		ghostCam.isBound.setValue(true);
		// While shown, onPostRender does nothing, so the pose is frozen at its last value.
		avatar.hidden.setValue(false);
	}


	public void trigger(String gesture)
	{
		try
		{
			// Gestures go out with the flag set to true, while pose updates use false.
			network.sendRealTime(name,new SFString(gesture), true);
		}
		catch (IOException ioex)
		{
			System.out.println("Error sending gesture "+ioex);
		}
	}

	
	public void update()
	{
		System.out.println("UAI received update");
		try
		{
			// Resends the stored pose without checking the connection. An IOException on the
			// position also skips the rotation.
			network.sendRealTime(name,new SFVec3f(oldPos), false);
			network.sendRealTime(name,new SFRotation(oldRot), false);
		}
		catch (IOException ioex)
		{
			System.out.println("Error sending user movement "+ioex);
		}
		avatar.update();
	}

}
