package custom_nodes;

import java.io.IOException;

import matrix.vrml.SFString;

import shout3d.core.Field;
import shout3d.core.StringField;

/**
 * Shares one string under the network name. Local writes to setValue are sent, and incoming
 * messages update both fields.
 */
public class NetworkSFString extends NetworkState
{

	// Changes to setValue are sent to the network. Messages received from the
	// network are stored in this field as well.

	public final StringField setValue = new StringField(this, "set_value", 0, "");

	// The valueChanged is used to allow local changes. The update() method is NOT
	// invoked if this field is changed

	public final StringField valueChanged = new StringField(this, "value_changed", 0, "");

	// Constructor

	public NetworkSFString() { 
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
		if (tag.equals(name) && (msg.getType() == 7)) {
			valueChanged.setValue(((SFString)msg).getValue());
			// setValue takes the incoming value with this node detached, so it is not sent back.
			setValue.removeFieldObserver(this);
			setValue.setValue(((SFString)msg).getValue());
			setValue.addFieldObserver(this, null);
		}
	}

	// Handle a change of one of this node's fields

	public void onFieldChange(Field src, Object value)
	{
		if (src == setValue) {
			update();
			// Without localCopy, valueChanged changes only when a message arrives. Its own changes
			// are ignored by super.onFieldChange and never sent.
			if (super.localCopy.getValue()) valueChanged.setValue(setValue.getValue());
		} else super.onFieldChange(src, value);
	}

	// Sends the current value as a real time message

	public void update()
	{
		// Without a network no messages can be sent

		if (office == null) return;

		// Create a copy of the value

		SFString value = new SFString(setValue.getValue());

		// Send the message over the network

		try {
			office.sendRealTime(name, value, echo.getValue()); 
		} catch (IOException exception) {
			System.out.println(name +" error sending value "+exception);
		}
	}

}
