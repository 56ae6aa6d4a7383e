package matrix.deck;

/**
 * The 3D viewer as the applet drives it.
 */
public interface Viewer {
  void addSharedObject(String id, String url);
  void addViewerListener(ViewerListener l);
  void beginUpdate();
  void endUpdate();
  void loadWorld(String worldId, String url);
  void removeSharedObject(String id);
  void removeViewerListener(ViewerListener l);
  void reset();
}
