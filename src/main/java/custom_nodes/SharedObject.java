/*
 * Transform node that copies its position and orientation fields into translation and rotation,
 * and acts as a network consumer under its name field. Incoming messages tagged with that name
 * update position or orientation. setNetwork renames each child state node and registers it with
 * the network. update tells the states to send only for a pilot avatar, and delete unregisters the
 * states, so setNetwork must come first.
 */
package custom_nodes;

import matrix.deck.Network;
import matrix.deck.RealTimeConsumer;
import matrix.vrml.Field;
import matrix.vrml.SFRotation;
import matrix.vrml.SFVec3f;

import shout3d.core.BooleanField;
import shout3d.core.FloatArrayField;
import shout3d.core.Node;
import shout3d.core.NodeArrayField;
import shout3d.core.Shout3DViewer;
import shout3d.core.StringField;
import shout3d.core.Transform;

public class SharedObject extends Transform implements RealTimeConsumer
{

	public final StringField name;
	public final BooleanField isPilot;
	public final BooleanField isAvatar;
	public final FloatArrayField position;
	public final FloatArrayField orientation;
	public final BooleanField isVisible;
	public final NodeArrayField states;

	// Internal state

	protected Network postOffice;

	private float[] initPos = new float[3];
	private float[] initRot = { 0, 0, 1, 0 };
	private Node[] initStates = { };

	// Constructor

	public SharedObject() {
		super();

		name = new StringField(this, "name", 0, "");
		isPilot = new BooleanField(this, "isPilot", 0, false);
		isAvatar = new BooleanField(this, "isAvatar", 0, false);
		position = new FloatArrayField(this, "position", 6, initPos);
		orientation = new FloatArrayField(this, "orientation", 21, initRot);
		isVisible = new BooleanField(this, "isVisible", 0, true);
		states = new NodeArrayField(this, "states", 0, initStates);
	}

	public void delete() {
		// Each state is unregistered under its current name, which after setNetwork carries this
		// object's prefix, so it matches the name used by addConsumer.
		Node[] states = this.states.getValue();

		for (int i=0; i < states.length; i++) {
			RealTimeConsumer state = (RealTimeConsumer)states[i];
			postOffice.removeConsumer(state.getName());
		}

		this.postOffice = null;
	}

	// Free all the resources

	protected void finalize() throws Throwable { super.finalize(); }

	// RealTimeConsumer methods

	public String getName() { return this.name.getValue(); }

	public void handleMessage(String tag, Field msg) {
		if (tag.equals(name.getValue())) {
			// Type 6 is read as an SFRotation and type 10 as an SFVec3f. Any other type, or a tag
			// that differs from the name, is only logged.
			switch (msg.getType()) {
			case 6:
				orientation.setValue(((SFRotation)msg).getValue());
				break;

			case 10:
				position.setValue(((SFVec3f)msg).getValue());
				break;

			default:
				System.out.println(name.getValue() +" error wrong field type "+msg.getType());
			}
		} else System.out.println(name.getValue() +" error tag "+tag);
	}

	public void setName(String name) { this.name.setValue(name); }

	public void setNetwork(Network office) {
		this.postOffice = office;

		Node[] states = this.states.getValue();

		System.out.println(getName()+" #states "+states.length);

		for (int i=0; i < states.length; i++) {
			// Every entry in states must be a NetworkState, or this cast throws
			// ClassCastException.
			NetworkState state = (NetworkState)states[i];

			// With object name "ball" and a state tagged "pos", the state becomes "ball_pos", and
			// its handleMessage then accepts only that tag.
			state.setName(getName()+"_"+state.getName());
			state.setNetwork(postOffice);

			office.addConsumer(state);
		}
	}

	public void setViewer(Shout3DViewer viewer) {
		super.setViewer(viewer);

		viewer.addRoute(position, translation);
		// The route carries later changes, and this copy makes translation start from the current
		// position at once.
		translation.setValue(position.getValue());

		viewer.addRoute(orientation, rotation);
		rotation.setValue(orientation.getValue());
	}

	public void update() {
		System.out.println(name.getValue()+" got an update message");

		// The states send only when isAvatar and isPilot are both true.
		if (!isAvatar.getValue()) return;
		if (!isPilot.getValue()) return;

		System.out.println(name.getValue()+" is updating");

		// Perform the updates for all the states
		Node[] states = this.states.getValue();

		for (int i=0; i < states.length; i++) {
			RealTimeConsumer state = (RealTimeConsumer)states[i];
			state.update();
		}
	}

}
