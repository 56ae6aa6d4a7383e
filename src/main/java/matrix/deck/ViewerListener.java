package matrix.deck;

/**
 * Told when a world or shared object has loaded; the object is null when the load failed.
 */
public interface ViewerListener {
  void onObjectLoaded(String name, SharedObject obj);
  void onWorldLoaded(String name, SharedObject obj);
}
