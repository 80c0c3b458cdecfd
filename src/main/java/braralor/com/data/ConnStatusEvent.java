/*
 * Built by DeviceListener.onConnStatusChanged to re-broadcast one device's connection status to
 * DeviceManager.deviceListeners. It holds the device and status, and apply passes both to the
 * listener's onConnStatusChanged.
 */
package braralor.com.data;

import braralor.com.utils.ListenerList;

final class ConnStatusEvent implements ListenerList.ListenerAction<braralor.com.data.LeDevice.DeviceLsnr> {
    private final braralor.com.data.LeDevice device;
    private final braralor.com.data.LeDevice.DeviceLsnr.ConnStatus status;

    private ConnStatusEvent(braralor.com.data.LeDevice device, LeDevice.DeviceLsnr.ConnStatus status) {
        this.device = device;
        this.status = status;
    }

    public static ListenerList.ListenerAction create(braralor.com.data.LeDevice device, LeDevice.DeviceLsnr.ConnStatus status) {
        return new ConnStatusEvent(device, status);
    }

    @Override
    public void apply(braralor.com.data.LeDevice.DeviceLsnr listener) {
        listener.onConnStatusChanged(device, status);
    }
}
