/*
 * Built by DeviceScanCallback when a cached device drops below minRssi outside the Connecting and
 * Setting states. apply reports the device to each DeviceCallback through notifyRemoved, which
 * calls onDeviceRemoved.
 */
package braralor.com.data;

import braralor.com.utils.ListenerList;

final class RemovedEvent implements ListenerList.ListenerAction<braralor.com.data.DeviceManager.DeviceCallback> {
    private final braralor.com.data.LeDevice device;

    private RemovedEvent(braralor.com.data.LeDevice device) {
        this.device = device;
    }

    public static ListenerList.ListenerAction create(braralor.com.data.LeDevice device) {
        return new RemovedEvent(device);
    }

    @Override
    public void apply(braralor.com.data.DeviceManager.DeviceCallback listener) {
        braralor.com.data.DeviceScanCallback.notifyRemoved(device, listener);
    }
}
