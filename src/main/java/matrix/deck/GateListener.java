package matrix.deck;

import custom_nodes.Matrix_Gate;

/**
 * Told when a gate asks for its target room.
 */
public interface GateListener {
  void gateFired(Matrix_Gate gate);
}
