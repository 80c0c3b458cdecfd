// Stand-in for FastBle (com.clj.fastble, not served), on the host's Bluetooth LE scanner: a scan
// runs for the rule's time-out and reports each new device and then all of them.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;
    private Runnable stopScan;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        context = application;
    }

    public BleManager enableLog(boolean enable) {
        // The flag is ignored here; FastBle switches its own log output with it.
        return this;
    }

    /** This stand-in only scans, it keeps no connections. */
    public BleManager setReConnectCount(int count, long intervalMillis) {
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public void scan(final BleScanCallback callback) {
        BluetoothAdapter adapter = null;
        if (context != null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = manager == null ? null : manager.getAdapter();
        }
        final BluetoothLeScanner leScanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (leScanner == null || scanCallback != null) {
            callback.onScanStarted(false);
            return;
        }
        final Map<String, BleDevice> found = new LinkedHashMap<>();
        scanner = leScanner;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                String mac = result.getDevice().getAddress();
                if (!found.containsKey(mac)) {
                    BleDevice device = new BleDevice(result.getDevice());
                    found.put(mac, device);
                    callback.onScanning(device);
                }
            }
        };
        stopScan = () -> {
            stopScanning();
            callback.onScanFinished(new ArrayList<>(found.values()));
        };
        leScanner.startScan(scanCallback);
        callback.onScanStarted(true);
        // A time-out of zero or less ends the scan at once here, because the stop is posted
        // anyway; FastBle posts no stop then and scans until cancelled.
        handler.postDelayed(stopScan, scanRule.getScanTimeOut());
    }

    private void stopScanning() {
        if (scanCallback != null) {
            scanner.stopScan(scanCallback);
        }
        handler.removeCallbacks(stopScan);
        scanCallback = null;
        scanner = null;
    }

    /** Stops a scan that is running, without reporting it. */
    public void destroy() {
        stopScanning();
    }
}
