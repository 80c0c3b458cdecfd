/*
 * Built by DeviceScanCallback.onScanFinished for each device pruned as inactive, then broadcast to
 * DeviceManager.listeners. apply goes through notifyDisconnected, which calls onDeviceRemoved, so
 * callbacks see the same call as for an rssi removal.
 */
package braralor.com.data;

import braralor.com.utils.ListenerList;

final class DisconnectedEvent implements ListenerList.ListenerAction<braralor.com.data.DeviceManager.DeviceCallback> {
    private final braralor.com.data.LeDevice device;

    private DisconnectedEvent(braralor.com.data.LeDevice device) {
        this.device = device;
    }

    public static ListenerList.ListenerAction create(braralor.com.data.LeDevice device) {
        return new DisconnectedEvent(device);
    }

    @Override
    public void apply(braralor.com.data.DeviceManager.DeviceCallback listener) {
        braralor.com.data.DeviceScanCallback.notifyDisconnected(device, listener);
    }
}
