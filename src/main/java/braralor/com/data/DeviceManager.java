/*
 * Owns the map of discovered devices, keyed by address, and the two listener lists that the scan
 * path feeds. On construction it registers a DeviceScanCallback with the shared BleScanner; that
 * callback fills and prunes the map and broadcasts add and remove events. Each device's own events
 * reach deviceListeners through deviceForwarder. Field initializers run before the constructor
 * body, so bleHelper reads ConfigStore.appContext at construction time.
 */
package braralor.com.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import braralor.com.ble.BeaconManager;
import braralor.com.utils.ListenerList;

public class DeviceManager {
    static final String TAG = "r";

    public static class DeviceCallback {
        public void onDeviceAdded(LeDevice device) {

        }

        public void onDeviceRemoved(LeDevice device) {

        }
    }

    public final ListenerList<DeviceCallback> listeners = new ListenerList<>();
    public ListenerList<LeDevice.DeviceLsnr> deviceListeners = new ListenerList<>();

    public void checkUnselectedDevices(DeviceSettings beaconConfig) {
        for (BleScanner.DeviceAddress address : new LinkedList<>(devices.keySet())) {
            LeDevice device = devices.get(address);
            if (device != null) {
                if (device.getConfigStatus() != LeDevice.DeviceLsnr.ConfigStatus.Selected) {
                        device.getConfigStatus();
                        LeDevice.DeviceLsnr.ConfigStatus failedStatus = LeDevice.DeviceLsnr.ConfigStatus.Failed;
                }
            }
        }
    }

    /**
     * Disconnects each device, then empties the map; no removal events are broadcast to listeners.
     */
    public void disconnectAll() {
        // 断开所有设备连接
        for(Map.Entry<BleScanner.DeviceAddress, LeDevice> entry : devices.entrySet()) {
            if (entry.getKey() != null) {
                entry.getValue().disconnect();
            }
        }
        this.devices.clear();
    }

    public void setMinRssi(int minRssi) {
        this.minRssi = minRssi;
    }

    public BeaconManager bleHelper = new BeaconManager(ConfigStore.appContext);
    /**
     * A scan result with rssi below this value is not cached, and a cached device whose rssi falls
     * below it may be dropped.
     */
    int minRssi = -127;

    public List<LeDevice> getDevices() {
        return new ArrayList<>(this.devices.values());
    }

    public void updateDevices() {
        // Iterates a copy of the keys so that map changes made during update cannot break the
        // loop.
        for (BleScanner.DeviceAddress address : new LinkedList<>(devices.keySet())) {
            LeDevice device = devices.get(address);
            if (device != null) {
                device.update();
            }
        }
    }

    public void setScanPeriod(long period) {
        scanner.setScanPeriod(period);
    }

    public void stopScanning() {
        scanner.stop();
    }

    /**
     * DeviceScanCallback synchronizes on this map while adding and removing entries.
     */
    Map<BleScanner.DeviceAddress, LeDevice> devices = new HashMap<>();
    public BleScanner scanner = BleScanner.getInstance();

    LeDevice.DeviceLsnr deviceForwarder = new DeviceListener(this);

    private BleScanner.ScanCallback scanCallback = new DeviceScanCallback(this);

    public DeviceManager() {
        this.scanner.callbacks.addListener(scanCallback);
    }
}
