/*
 * Carries a newly cached LeDevice to DeviceManager.listeners. DeviceScanCallback builds it through
 * create and broadcasts it, and apply calls onDeviceAdded through DeviceScanCallback.notifyAdded.
 */
package braralor.com.data;

import braralor.com.utils.ListenerList;

final class AddedEvent implements ListenerList.ListenerAction<braralor.com.data.DeviceManager.DeviceCallback> {
    private final braralor.com.data.LeDevice device;

    private AddedEvent(braralor.com.data.LeDevice device) {
        this.device = device;
    }

    public static ListenerList.ListenerAction create(braralor.com.data.LeDevice device) {
        return new AddedEvent(device);
    }

    @Override
    public void apply(braralor.com.data.DeviceManager.DeviceCallback listener) {
        braralor.com.data.DeviceScanCallback.notifyAdded(device, listener);
    }
}
