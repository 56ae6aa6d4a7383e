/* Stand-in for the 3D engine, which can't be had here: told of a field's change. */
package shout3d.core;

public interface FieldObserver {
  void onFieldChange(Field field, Object data);
}
