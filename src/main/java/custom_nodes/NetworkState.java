/*
 * Base node for a value shared over a network. It exposes tag, localCopy, echo and cont fields,
 * observes all four itself, and stores the consumer name and the Network it is given. Here
 * handleMessage and update do nothing and are meant to be overridden. delete clears the network,
 * and the update methods shown in the subclasses return early when no network is set.
 */
package custom_nodes;

import matrix.deck.Network;
import matrix.deck.RealTimeConsumer;

import shout3d.core.BooleanField;
import shout3d.core.Field;
import shout3d.core.FieldObserver;
import shout3d.core.Node;
import shout3d.core.StringField;

public class NetworkState extends Node implements FieldObserver, RealTimeConsumer
{

	// Fields in this class

	public final StringField tag = new StringField(this, "tag", 0, "");
	public final BooleanField localCopy = new BooleanField(this, "localCopy", 0, true);
	public final BooleanField echo = new BooleanField(this, "echo", 0, true);
	public final BooleanField cont = new BooleanField(this, "cont", 0, false);

	// Internal state

	protected String name;
	protected Network office;

	// Constructor

	public NetworkState() { 
		super(); 

		tag.addFieldObserver(this, null);
		localCopy.addFieldObserver(this, null);
		echo.addFieldObserver(this, null);
		cont.addFieldObserver(this, null);
	}

	public void delete() { this.office = null; }

	// Free all the resources

	protected void finalize() throws Throwable {
		tag.removeFieldObserver(this);
		localCopy.removeFieldObserver(this);
		echo.removeFieldObserver(this);
		cont.removeFieldObserver(this);

		super.finalize();
	}

	// RealTimeConsumer methods

	public String getName() { return this.name; }

	public void handleMessage(String tag, matrix.vrml.Field msg) {
	}

	public void setName(String name) { this.name = name; }

	public void setNetwork(Network office) { this.office = office; }

	public void update() {
	}

	// FieldObserver methods

	public void onFieldChange(Field src, Object value)
	{
		if (src == tag) {           
			// The tag sets the name only while none is set, so a later tag change cannot overwrite
			// a name given through setName, such as the prefixed one that SharedObject assigns.
			if (name == null) name = ((StringField)src).getValue();
		}
	}

}
