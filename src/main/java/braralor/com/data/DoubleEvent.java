/*
 * Carries a device and its new distance from DeviceListener.onDistanceChanged to
 * DeviceManager.deviceListeners. apply invokes onDistanceChanged with the stored pair unchanged.
 */
package braralor.com.data;

import braralor.com.utils.ListenerList;

final class DoubleEvent implements ListenerList.ListenerAction<braralor.com.data.LeDevice.DeviceLsnr> {
    private final braralor.com.data.LeDevice device;
    private final double distance;

    private DoubleEvent(braralor.com.data.LeDevice device, double distance) {
        this.device = device;
        this.distance = distance;
    }

    public static ListenerList.ListenerAction create(braralor.com.data.LeDevice device, double distance) {
        return new DoubleEvent(device, distance);
    }

    @Override
    public void apply(braralor.com.data.LeDevice.DeviceLsnr listener) {
        listener.onDistanceChanged(device, distance);
    }
}
