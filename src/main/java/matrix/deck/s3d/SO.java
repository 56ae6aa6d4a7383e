package matrix.deck.s3d;

import matrix.deck.SharedObject;

import shout3d.core.Transform;

/**
 * A loaded world or shared object: its id and the Transform that holds its nodes.
 */
public class SO implements SharedObject {
  private String name;
  private Transform container;

  public SO(String name, Transform container) {
    this.name=name;
    this.container=container;
  }

  public String getName() {
    return name;
  }

  public Transform getTransform() {
    return container;
  }
}
