package matrix.deck;

/**
 * A loaded world or object as the viewer hands it to its listeners.
 */
public interface SharedObject {
}
