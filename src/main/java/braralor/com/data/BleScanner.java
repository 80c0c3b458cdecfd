/*
 * Runs Bluetooth LE scans in rounds. setScanPeriod stops any round and starts one, and each round
 * ends after scanPeriod ms by stopping the scan and at once starting the next, so scanning repeats
 * until stop. Each advertisement is wrapped as a ScanRecord and broadcast to the callbacks.
 * ScanRecord walks the raw length-type-data entries to answer questions about the name, service
 * uuids and beacon frames.
 */
package braralor.com.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import braralor.com.utils.ListenerList;

/**
 * Scans for Bluetooth LE advertisements on the device's adapter, in rounds of the scan period;
 * each record and each round's start and end go to the callbacks.
 */
public class BleScanner {

    private static BleScanner instance;

    public final ListenerList<ScanCallback> callbacks = new ListenerList<>();

    /**
     * Round ends are posted to the main looper, so endOfRound and every round after the first
     * start there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long scanPeriod;
    /**
     * True between a successful startLeScan and endRound, so stop does not broadcast
     * onScanFinished for a scanner that is already idle.
     */
    private boolean scanning;

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] data) {
            final ScanRecord record = new ScanRecord(new DeviceAddress(device), rssi, data);
            callbacks.broadcast(new ListenerList.ListenerAction<ScanCallback>() {
                @Override
                public void apply(ScanCallback callback) {
                    callback.onScanResult(record);
                }
            });
        }
    };

    private final Runnable endOfRound = new Runnable() {
        @Override
        public void run() {
            // Ending and then starting here makes rounds run back to back. A failed start
            // broadcasts onScanFailed and posts no further round, so scanning stays off until
            // setScanPeriod is called again.
            endRound();
            startRound();
        }
    };

    public static synchronized BleScanner getInstance() {
        if (instance == null) {
            instance = new BleScanner();
        }
        return instance;
    }

    /**
     * Scans in rounds of this many milliseconds from now on.
     */
    public void setScanPeriod(long period) {
        scanPeriod = period;
        // Stopping first removes any pending round end, so changing the period never leaves two
        // rounds scheduled.
        stop();
        startRound();
    }

    public void stop() {
        // The pending round end is removed before the round is ended, so endOfRound cannot restart
        // scanning after stop.
        handler.removeCallbacks(endOfRound);
        if (scanning) {
            endRound();
        }
    }

    private void startRound() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || !adapter.startLeScan(leScanCallback)) {
            callbacks.broadcast(new ListenerList.ListenerAction<ScanCallback>() {
                @Override
                public void apply(ScanCallback callback) {
                    // Error code 1 means there is no adapter, and 2 means the adapter is off or
                    // refused to scan; description is always 0.
                    callback.onScanFailed(BleScanner.this, adapter == null ? 1 : 2, 0);
                }
            });
            return;
        }
        scanning = true;
        callbacks.broadcast(new ListenerList.ListenerAction<ScanCallback>() {
            @Override
            public void apply(ScanCallback callback) {
                callback.onScanStarted();
            }
        });
        // Each successful start schedules exactly one endOfRound; with a period of 0 the round
        // ends on the next turn of the main loop.
        handler.postDelayed(endOfRound, scanPeriod);
    }

    private void endRound() {
        scanning = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.stopLeScan(leScanCallback);
        }
        callbacks.broadcast(new ListenerList.ListenerAction<ScanCallback>() {
            @Override
            public void apply(ScanCallback callback) {
                callback.onScanFinished();
            }
        });
    }

    /**
     * A scanned device, known by its hardware address.
     */
    public static class DeviceAddress {
        private final String address;
        private final String name;

        public DeviceAddress(BluetoothDevice device) {
            address = device.getAddress();
            name = device.getName();
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object other) {
            // Two objects are equal by address alone, even when their names differ, and hashCode
            // follows the same rule.
            return other instanceof DeviceAddress && address.equals(((DeviceAddress) other).address);
        }

        @Override
        public int hashCode() {
            return address.hashCode();
        }

        @Override
        public String toString() {
            return address;
        }
    }

    /**
     * One advertisement: who sent it, how strong, and its bytes (length, type, data entries).
     */
    public static class ScanRecord {
        public final DeviceAddress address;
        public final int rssi;
        public final byte[] data;

        ScanRecord(DeviceAddress address, int rssi, byte[] data) {
            this.address = address;
            this.rssi = rssi;
            // A null payload becomes an empty array, so the parsers never need a null check.
            this.data = data == null ? new byte[0] : data;
        }

        /**
         * The data of the first entry of that type, or null.
         */
        private byte[] entry(int wantedType) {
            // Walks entries laid out as [length][type][length-1 data bytes]. Example: in 02 01 06
            // 03 03 AA FE, the first entry has length 2 and type 0x01; the next starts at i = 3
            // with length 3, type 0x03 and data AA FE.
            for (int i = 0; i + 1 < data.length; ) {
                int length = data[i] & 0xff;
                // A zero length ends the data, and an entry whose last byte would fall past the
                // array ends the walk instead of being read.
                if (length == 0 || i + length >= data.length) {
                    break;
                }
                if ((data[i + 1] & 0xff) == wantedType) {
                    byte[] value = new byte[length - 1];
                    System.arraycopy(data, i + 2, value, 0, value.length);
                    return value;
                }
                // Skips the length byte plus the length bytes of type and data.
                i += length + 1;
            }
            return null;
        }

        /**
         * The advertised (complete, else shortened) local name.
         */
        public String getDeviceName() {
            byte[] name = entry(0x09);
            if (name == null) {
                name = entry(0x08);
            }
            return name == null ? null : new String(name, java.nio.charset.StandardCharsets.UTF_8);
        }

        /**
         * Whether a 16-bit service uuid list names the uuid (little-endian in the record).
         */
        public boolean hasServiceUuid(int uuid) {
            for (int type : new int[]{0x02, 0x03}) {
                byte[] uuids = entry(type);
                // Each uuid is two bytes with the low byte first, so AA FE reads as 0xFEAA; an odd
                // trailing byte is ignored.
                for (int i = 0; uuids != null && i + 1 < uuids.length; i += 2) {
                    if (((uuids[i] & 0xff) | (uuids[i + 1] & 0xff) << 8) == uuid) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * An iBeacon frame: Apple's manufacturer data of type 0x02, length 0x15.
         */
        public boolean isBeacon() {
            byte[] maker = entry(0xff);
            // Manufacturer data opens with a 16-bit company id, low byte first; the length check
            // guards the four reads.
            return maker != null && maker.length >= 4 && maker[0] == 0x4c && maker[1] == 0x00 && maker[2] == 0x02 && maker[3] == 0x15;
        }
    }

    /**
     * Hears a scanner's rounds and records.
     */
    public static class ScanCallback {
        /**
         * Every method is an empty default, so a listener overrides only the events it needs.
         */
        public void onScanStarted() {
        }

        public void onScanResult(ScanRecord scanRecord) {
        }

        public void onScanFinished() {
        }

        public void onScanFailed(BleScanner scanner, int errCode, int description) {
        }
    }
}
