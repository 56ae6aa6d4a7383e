package matrix.deck;

/**
 * A consumer could not handle a message.
 */
public class ConsumerException extends Exception {
  public ConsumerException(String msg) {
    super(msg);
  }
}
