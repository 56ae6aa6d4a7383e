/*
 * Implements Network for tests without a socket: it always reports connected, records each sent
 * value and its echo flag in two parallel vectors, and keeps the names of registered consumers so
 * tests can check registration and removal.
 */
package custom_nodes;

import java.util.Vector;

import matrix.deck.Network;
import matrix.deck.RealTimeConsumer;
import matrix.vrml.Field;

/**
 * Test helper: a connected network that records what is sent and who is registered.
 */
public class Recorder implements Network {
  public Vector sent=new Vector();
  public Vector echoes=new Vector();
  public Vector consumers=new Vector();

  public void addConsumer(RealTimeConsumer c) {
    consumers.addElement(c.getName());
  }

  public void removeConsumer(String name) {
    consumers.removeElement(name);
  }

  public void sendRealTime(String name, Field value, boolean echo) {
    sent.addElement(value);
    echoes.addElement(Boolean.valueOf(echo));
  }

  public boolean isConnected() {
    return true;
  }

  public Field last() {
    return (Field)sent.lastElement();
  }
}
