/*
 * Carries a device and its new text from DeviceListener.onTextChanged to
 * DeviceManager.deviceListeners. apply hands both to the listener's onTextChanged unchanged.
 */
package braralor.com.data;

import braralor.com.utils.ListenerList;

final class StringEvent implements ListenerList.ListenerAction<braralor.com.data.LeDevice.DeviceLsnr> {
    private final braralor.com.data.LeDevice device;
    private final String text;

    private StringEvent(braralor.com.data.LeDevice device, String text) {
        this.device = device;
        this.text = text;
    }

    public static ListenerList.ListenerAction create(braralor.com.data.LeDevice device, String text) {
        return new StringEvent(device, text);
    }

    @Override
    public void apply(braralor.com.data.LeDevice.DeviceLsnr listener) {
        listener.onTextChanged(device, text);
    }
}
