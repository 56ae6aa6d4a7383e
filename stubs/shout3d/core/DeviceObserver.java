/* Stand-in for the 3D engine, which can't be had here: told of the user's input. */
package shout3d.core;

public interface DeviceObserver {
  boolean onDeviceInput(DeviceInput input, Object data);
}
