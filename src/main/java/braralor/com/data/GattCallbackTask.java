/*
 * Freezes a callback, a BluetoothGatt and an int into a Runnable whose run passes them to
 * LeDeviceGattCallback.deliverConnectionState, so that delivery can happen later on whatever
 * thread runs it.
 */
package braralor.com.data;

import android.bluetooth.BluetoothGatt;

final class GattCallbackTask implements Runnable {
  private final LeDeviceGattCallback callback;
  
  private final BluetoothGatt gatt;
  
  /**
   * Stored unchanged and handed over as the third argument.
   */
  private final int value;
  
  private GattCallbackTask(LeDeviceGattCallback callback, BluetoothGatt gatt, int value) {
    this.callback = callback;
    this.gatt = gatt;
    this.value = value;
  }
  
  public static Runnable create(LeDeviceGattCallback callback, BluetoothGatt gatt, int value) {
    return new GattCallbackTask(callback, gatt, value);
  }
  
  private static Runnable get(LeDeviceGattCallback callback, BluetoothGatt gatt, int value) {
    return new GattCallbackTask(callback, gatt, value);
  }
  
  @Override
  public void run() {
    LeDeviceGattCallback.deliverConnectionState(this.callback, this.gatt, this.value);
  }
}
