// Stand-in for FastBle (com.clj.fastble, not served): a Bluetooth LE device seen by a scan.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getMac() {
        return device.getAddress();
    }
}
