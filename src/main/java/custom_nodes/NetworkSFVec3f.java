package custom_nodes;

import java.io.IOException;

import matrix.vrml.SFVec3f;

import shout3d.core.Field;
import shout3d.core.FloatArrayField;

/**
 * Shares one 3D vector under the network name. Local writes to setValue are sent, and incoming
 * messages update both fields.
 */
public class NetworkSFVec3f extends NetworkState
{

	/**
	 * Starts as (0,0,0). Both fields are built from this same array.
	 */
	private float[] initialValue = new float[3];

	// Changes to setValue are sent to the network. Messages received from the
	// network are stored in this field as well.

	public final FloatArrayField setValue = new FloatArrayField(this, "set_value", 6, initialValue);

	// The valueChanged is used to allow local changes. The update() method is NOT
	// invoked if this field is changed

	public final FloatArrayField valueChanged = new FloatArrayField(this, "value_changed",
			6, initialValue);

	// Constructor

	public NetworkSFVec3f() { 
		super();

		setValue.addFieldObserver(this, null);
		valueChanged.addFieldObserver(this, null); 
	}

	// Free all the resources

	protected void finalize() throws Throwable { 
		setValue.removeFieldObserver(this);
		valueChanged.removeFieldObserver(this);

		super.finalize();
	}

	// Handle a real time message

	public void handleMessage(String tag, matrix.vrml.Field msg)
	{
		// Messages with another name or type are ignored. valueChanged takes the network value
		// even when localCopy is false.
		if (tag.equals(name) && (msg.getType() == 10)) {
			valueChanged.setValue(((SFVec3f)msg).getValue());
			// setValue takes the incoming value with this node detached, so it is not sent back.
			setValue.removeFieldObserver(this);
			setValue.setValue(((SFVec3f)msg).getValue());
			setValue.addFieldObserver(this, null);
		}
	}

	// Handle a change of one of this node's fields

	public void onFieldChange(Field src, Object value)
	{
		if (src == setValue) {
			update();
			// valueChanged follows a local setValue only when localCopy is true.
			if (super.localCopy.getValue()) valueChanged.setValue(setValue.getValue());
		} else super.onFieldChange(src, value);
	}

	// Sends the current value as a real time message

	public void update()
	{
		// Without a network no messages can be sent

		if (office == null) return;

		// Create a copy of the value

		SFVec3f value = new SFVec3f(setValue.getValue());

		// Send the message over the network

		try {
			office.sendRealTime(name, value, echo.getValue()); 
		} catch (IOException exception) {
			System.out.println(name +" error sending value "+exception);
		}
	}

}
