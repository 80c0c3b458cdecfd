/*
 * Pairs a device with a configuration status and, in apply, passes both to the listener's
 * onConfigStatusChanged. It delivers the same callback with the same arguments as
 * ConfigStatusEvent.
 */
package braralor.com.data;

import braralor.com.utils.ListenerList;

final class LeDeviceStatusEvent implements ListenerList.ListenerAction<braralor.com.data.LeDevice.DeviceLsnr> {
    private final braralor.com.data.LeDevice device;
    private final braralor.com.data.LeDevice.DeviceLsnr.ConfigStatus status;

    private LeDeviceStatusEvent(braralor.com.data.LeDevice device, LeDevice.DeviceLsnr.ConfigStatus status) {
        this.device = device;
        this.status = status;
    }

    public static ListenerList.ListenerAction create(braralor.com.data.LeDevice device, LeDevice.DeviceLsnr.ConfigStatus status) {
        return new LeDeviceStatusEvent(device, status);
    }

    @Override
    public void apply(braralor.com.data.LeDevice.DeviceLsnr listener) {
        listener.onConfigStatusChanged(device, status);
    }
}
