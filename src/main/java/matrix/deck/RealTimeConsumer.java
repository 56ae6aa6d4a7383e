package matrix.deck;

import matrix.vrml.Field;

/**
 * Receives the real-time values sent under its name.
 */
public interface RealTimeConsumer {
  String getName();
  void handleMessage(String name, Field value) throws ConsumerException;
  /** Asked to send its current state again. */
  void update();
  /** Called when the consumer is dropped. */
  void delete();
}
