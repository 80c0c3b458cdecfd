/*
 * Packs a callback, a GATT descriptor and its characteristic into a Runnable, so the delivery can
 * run later on whichever thread executes it; run passes the three values, fixed at construction,
 * to the static LeDeviceGattCallback.deliverDescriptorWrite.
 */
package braralor.com.data;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

final class DescriptorWriteTask implements Runnable {
  private final LeDeviceGattCallback callback;
  
  private final BluetoothGattDescriptor descriptor;
  
  private final BluetoothGattCharacteristic characteristic;
  
  private DescriptorWriteTask(LeDeviceGattCallback callback, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic) {
    this.callback = callback;
    this.descriptor = descriptor;
    this.characteristic = characteristic;
  }
  
  /**
   * Factory used in place of the private constructor; each call returns a new task, so each task
   * carries exactly one descriptor write.
   */
  public static Runnable create(LeDeviceGattCallback callback, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic) {
    return new DescriptorWriteTask(callback, descriptor, characteristic);
  }
  
  private static Runnable get(LeDeviceGattCallback callback, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic) {
    return new DescriptorWriteTask(callback, descriptor, characteristic);
  }
  
  @Override
  public void run() {
    LeDeviceGattCallback.deliverDescriptorWrite(this.callback, this.descriptor, this.characteristic);
  }
}
