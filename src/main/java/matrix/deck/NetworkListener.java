package matrix.deck;

/**
 * Callbacks for the messages of the server.
 */
public interface NetworkListener {
  void handleERROR(String id, String msg);
  void handleLOGOUT();
  void handleMSG(String user, String msg);
  void handleOBJADD(String id, String url);
  void handleOBJDEL(String id);
  void handleROOM(String id, String url);
  void handleWHOIS(String[] users);
}
