package braralor.com.data;

import android.bluetooth.BluetoothGatt;

/**
 * Holds the gatt and int value from creation time, so the callback handles them when the task
 * runs, not when it is built.
 */
final class GattCallbackTask implements Runnable {
  private final LeDevice$3 callback;
  
  private final BluetoothGatt gatt;
  
  private final int value;
  
  private GattCallbackTask(LeDevice$3 callback, BluetoothGatt gatt, int value) {
    this.callback = callback;
    this.gatt = gatt;
    this.value = value;
  }
  
  public static Runnable create(LeDevice$3 callback, BluetoothGatt gatt, int value) {
    return new GattCallbackTask(callback, gatt, value);
  }
  
  private static Runnable get(LeDevice$3 callback, BluetoothGatt gatt, int value) {
    return new GattCallbackTask(callback, gatt, value);
  }
  
  @Override
  public void run() {
    LeDevice$3.access$4100(this.callback, this.gatt, this.value);
  }
}
