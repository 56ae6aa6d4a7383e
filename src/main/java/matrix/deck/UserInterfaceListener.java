package matrix.deck;

/**
 * Callbacks for the user's actions in the Frontend.
 */
public interface UserInterfaceListener {
  /** targets: comma-separated user names, empty for everyone. */
  void handleChat(String msg, String targets);
  void handleConnect(String user, String password, String avatarUrl);
  void handleDisconnect();
  void handleGesture(String id);
  void handleGhost(boolean on);
}
