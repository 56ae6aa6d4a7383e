/* Stand-in for the 3D engine, which can't be had here: hands the user's input to the device observers. */
package shout3d.core;

public class DeviceListener extends Observed {
  public void addDeviceObserver(DeviceObserver observer, String type, Object data) {
    add(observer, data);
  }

  public void removeDeviceObserver(DeviceObserver observer, String type) {
    remove(observer);
  }

  public void deviceInput(DeviceInput input) {
    Object[][] obs=entries();
    for (int i=0; i<obs.length; i++)
      ((DeviceObserver)obs[i][0]).onDeviceInput(input, obs[i][1]);
  }
}
