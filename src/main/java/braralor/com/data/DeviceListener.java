/*
 * Forwarder that DeviceScanCallback attaches to every cached LeDevice. Each of its four callbacks
 * wraps its arguments in an event object and broadcasts it to the owning DeviceManager's
 * deviceListeners. Listeners registered once on the manager therefore hear events from every
 * device.
 */
package braralor.com.data;

class DeviceListener extends LeDevice.DeviceLsnr {
    final braralor.com.data.DeviceManager DeviceManager;

    DeviceListener(braralor.com.data.DeviceManager DeviceManager) {
        this.DeviceManager = DeviceManager;
    }

    @Override
    public void onDistanceChanged(LeDevice device, double distance) {
        this.DeviceManager.deviceListeners.broadcast(DoubleEvent.create(device, distance));
    }

    @Override
    public void onConfigStatusChanged(LeDevice device, LeDevice.DeviceLsnr.ConfigStatus status) {
        this.DeviceManager.deviceListeners.broadcast(ConfigStatusEvent.create(device, status));
    }

    @Override
    public void onConnStatusChanged(LeDevice device, LeDevice.DeviceLsnr.ConnStatus status) {
        this.DeviceManager.deviceListeners.broadcast(ConnStatusEvent.create(device, status));
    }

    @Override
    public void onTextChanged(LeDevice device, String text) {
        this.DeviceManager.deviceListeners.broadcast(StringEvent.create(device, text));
    }

}
