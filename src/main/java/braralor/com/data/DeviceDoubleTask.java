/*
 * Carries a device and a double; apply casts each listener it receives to LeDevice.DeviceLsnr and
 * forwards it with that value to LeDevice.dispatchDistance.
 */
package braralor.com.data;

import braralor.com.utils.ListenerList;

final class DeviceDoubleTask implements ListenerList.ListenerAction {
  private final LeDevice device;
  
  /**
   * Captured once when the task is created, so every listener given to the same task sees this
   * same value.
   */
  private final double value;
  
  private DeviceDoubleTask(LeDevice device, double value) {
    this.device = device;
    this.value = value;
  }
  
  public static ListenerList.ListenerAction create(LeDevice device, double value) {
    return new DeviceDoubleTask(device, value);
  }
  
  private static ListenerList.ListenerAction get(LeDevice device, double value) {
    return new DeviceDoubleTask(device, value);
  }
  
  @Override
  public void apply(Object listener) {
    LeDevice.dispatchDistance(this.device, this.value, (LeDevice.DeviceLsnr)listener);
  }
}
