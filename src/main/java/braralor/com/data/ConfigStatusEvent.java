/*
 * Built by DeviceListener.onConfigStatusChanged to re-broadcast one device's configuration status
 * to DeviceManager.deviceListeners. It holds the device and status, and apply hands both to the
 * listener's onConfigStatusChanged.
 */
package braralor.com.data;

import braralor.com.utils.ListenerList;

final class ConfigStatusEvent implements ListenerList.ListenerAction<braralor.com.data.LeDevice.DeviceLsnr> {
    private final braralor.com.data.LeDevice device;
    private final braralor.com.data.LeDevice.DeviceLsnr.ConfigStatus status;

    private ConfigStatusEvent(braralor.com.data.LeDevice device, LeDevice.DeviceLsnr.ConfigStatus status) {
        this.device = device;
        this.status = status;
    }

    public static ListenerList.ListenerAction create(braralor.com.data.LeDevice device, LeDevice.DeviceLsnr.ConfigStatus status) {
        return new ConfigStatusEvent(device, status);
    }

    @Override
    public void apply(braralor.com.data.LeDevice.DeviceLsnr listener) {
        listener.onConfigStatusChanged(device, status);
    }
}
