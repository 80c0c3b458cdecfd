/*
 * Holds only a device; apply casts each listener it gets to LeDevice.DeviceLsnr and calls
 * LeDevice.dispatchConfigStatus, so nothing but the device travels with the action.
 */
package braralor.com.data;

import braralor.com.utils.ListenerList;

final class DeviceLsnrTask implements ListenerList.ListenerAction {
  private final LeDevice device;
  
  private DeviceLsnrTask(LeDevice device) {
    this.device = device;
  }
  
  public static ListenerList.ListenerAction create(LeDevice device) {
    return new DeviceLsnrTask(device);
  }
  
  private static ListenerList.ListenerAction get(LeDevice device) {
    return new DeviceLsnrTask(device);
  }
  
  @Override
  public void apply(Object listener) {
    LeDevice.dispatchConfigStatus(this.device, (LeDevice.DeviceLsnr)listener);
  }
}
