package com.jaldatia.test;

import android.bluetooth.BluetoothAdapter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Robolectric's adapter keeps the running LE scans in a plain set. The beacon screens start and stop
 * their scans on their scan thread and on the main thread at once, which a device's adapter allows;
 * two stops of the same scan together could leave that set miscounting, so here they take turns.
 */
@Implements(BluetoothAdapter.class)
public class ShadowLeScanAdapter extends ShadowBluetoothAdapter {

    @Override
    @Implementation
    protected synchronized boolean startLeScan(UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
        return super.startLeScan(serviceUuids, callback);
    }

    @Override
    @Implementation
    protected synchronized void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
        super.stopLeScan(callback);
    }

    @Override
    public synchronized Set<BluetoothAdapter.LeScanCallback> getLeScanCallbacks() {
        return Collections.unmodifiableSet(new HashSet<>(super.getLeScanCallbacks()));
    }
}
