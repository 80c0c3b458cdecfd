/*
 * Receives GATT callbacks on the Bluetooth stack's threads and posts each one to the single
 * TaskScheduler thread. There the static deliver methods pass it to the LeDevice, so device state
 * changes on one thread, in the order the callbacks arrived.
 */
package braralor.com.data;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import braralor.com.utils.TaskScheduler;

/**
 * A device's GATT callback; the Bluetooth stack's calls are handed to the device on the task
 * thread.
 */
class LeDeviceGattCallback extends BluetoothGattCallback {

    private final LeDevice device;

    LeDeviceGattCallback(LeDevice device) {
        this.device = device;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // The status argument is dropped; only newState reaches the device.
        TaskScheduler.getInstance().execute(GattCallbackTask.create(this, gatt, newState));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // A failed descriptor write marks the configuration Failed; a successful one ends as Done
        // through onSettingWritten.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            TaskScheduler.getInstance().execute(() -> device.setConfigStatus(LeDevice.DeviceLsnr.ConfigStatus.Failed));
            return;
        }
        TaskScheduler.getInstance().execute(DescriptorWriteTask.create(this, descriptor, descriptor.getCharacteristic()));
    }

    static void deliverConnectionState(LeDeviceGattCallback callback, BluetoothGatt gatt, int state) {
        callback.device.onConnectionState(gatt, state);
    }

    static void deliverDescriptorWrite(LeDeviceGattCallback callback, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic) {
        callback.device.onSettingWritten();
    }
}
