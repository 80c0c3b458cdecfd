/*
 * Binds a device and a connection status into a ListenerList.ListenerAction; apply casts each
 * listener it is given to LeDevice.DeviceLsnr and passes it, with the stored pair, to
 * LeDevice.dispatchConnStatus.
 */
package braralor.com.data;

import braralor.com.utils.ListenerList;

final class ConnStatusTask implements ListenerList.ListenerAction {
  private final LeDevice device;
  
  private final LeDevice.DeviceLsnr.ConnStatus status;
  
  private ConnStatusTask(LeDevice device, LeDevice.DeviceLsnr.ConnStatus status) {
    this.device = device;
    this.status = status;
  }
  
  public static ListenerList.ListenerAction create(LeDevice device, LeDevice.DeviceLsnr.ConnStatus status) {
    return new ConnStatusTask(device, status);
  }
  
  private static ListenerList.ListenerAction get(LeDevice device, LeDevice.DeviceLsnr.ConnStatus status) {
    return new ConnStatusTask(device, status);
  }
  
  /**
   * A listener of any other type makes the cast throw ClassCastException.
   */
  @Override
  public void apply(Object listener) {
    LeDevice.dispatchConnStatus(this.device, this.status, (LeDevice.DeviceLsnr)listener);
  }
}
