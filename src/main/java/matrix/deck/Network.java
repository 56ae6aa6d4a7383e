package matrix.deck;

import java.io.IOException;

import matrix.vrml.Field;

/**
 * What the shared nodes and objects need of the network.
 */
public interface Network {
  void addConsumer(RealTimeConsumer c);
  void removeConsumer(String name);
  /**
   * Sends a value to the others in the room, and back to the sender when echo is true.
   */
  void sendRealTime(String name, Field value, boolean echo) throws IOException;
  boolean isConnected();
}
