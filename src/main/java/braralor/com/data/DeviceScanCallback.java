/*
 * Turns raw BLE scan records into the DeviceManager's device cache and listener events.
 * onScanResult creates a device the first time a named record advertises service 0xf1fe or is a
 * beacon with enough signal. It then refreshes or drops known devices by rssi and decodes the
 * advertising bytes into supplement, beacon or light data for both the LeDevice and the
 * BeaconManager. onScanFinished removes inactive devices under the map lock and notifies listeners
 * after releasing it.
 */
package braralor.com.data;

import android.util.Log;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import braralor.com.utils.HexCodec;

/**
 * Device scan response
 */
class DeviceScanCallback extends BleScanner.ScanCallback {
    final braralor.com.data.DeviceManager DeviceManager;

    DeviceScanCallback(braralor.com.data.DeviceManager DeviceManager) {
        this.DeviceManager = DeviceManager;
    }

    @Override
    public void onScanResult(BleScanner.ScanRecord scanRecord) {
        Log.i(scanRecord.address.getAddress(), "data==" + HexCodec.encodeHexString(scanRecord.data));
        // Records without a name are ignored, so unnamed devices are never cached or refreshed.
        if(scanRecord.address.getName()==null) return;
        super.onScanResult(scanRecord);
        synchronized (DeviceManager.devices) {
            // Try get the cached device
            LeDevice leDv = DeviceManager.devices.get(scanRecord.address);
            if (leDv == null && (scanRecord.hasServiceUuid(0xf1fe) || scanRecord.isBeacon())) {
                Log.i(scanRecord.address.getAddress(),"leDv ==new devices");
                // Check the MinRssi filter
                if (scanRecord.rssi >= DeviceManager.minRssi) {
                    // Create and cache the new device
                    leDv = new LeDevice(scanRecord.address, scanRecord.rssi);
                    if (!DeviceManager.devices.containsKey(scanRecord.address)) {
                        leDv.listeners.addListener(DeviceManager.deviceForwarder);
                        DeviceManager.devices.put(scanRecord.address, leDv);
                    }
                    Log.i(braralor.com.data.DeviceManager.TAG, "Add a LeDevice: " + scanRecord.address+"Hex==="+ HexCodec.encodeHexString(scanRecord.data));
                    Log.i(scanRecord.address.getAddress(),""+DeviceManager.devices.size());
                    // Notify the scan callback implementation
                    DeviceManager.listeners.broadcast(AddedEvent.create(leDv));
                } else {
                    // Return if filtered by minRssi
                    return;
                }
            } else {
                // Refresh a device which existed in cache
                Log.i(scanRecord.address.getAddress(),"leDv ==update Devices");
                // Not cached and neither a beacon nor advertising the service
                if (leDv == null) {
                    return;
                }
                leDv.setRssi(scanRecord.rssi);
                leDv.setName(scanRecord.address.getName());

                // Check the devices of which rssi below minRssi and err status.
                if (scanRecord.rssi < DeviceManager.minRssi) {
                    // A known device whose signal falls below minRssi is dropped and reported
                    // removed. A device in the Connecting or Setting state stays and is still
                    // refreshed below.
                    if (leDv != null
                            && leDv.getConfigStatus() != LeDevice.DeviceLsnr.ConfigStatus.Connecting
                            && leDv.getConfigStatus() != LeDevice.DeviceLsnr.ConfigStatus.Setting) {
                        DeviceManager.devices.remove(scanRecord.address);

                        // Notify the scan callback implementation
                        DeviceManager.listeners.broadcast(RemovedEvent.create(leDv));
                        return;
                    }
                }
            }
            // From here on leDv is non-null, because every path that left it null has returned.
            byte[] ibeaconPrefix = new byte[]{2, 1, 6, 26, -1, 76, 0, 2, 21};
            byte[] otaPrefix = new byte[]{30, -1, 87, 83, 16, 2, 1, -15};

            // Arrays.copyOf pads with zeros when data is shorter than a prefix, so the comparisons
            // below never read past the record.
            byte[] tmpPrefix = Arrays.copyOf(scanRecord.data, ibeaconPrefix.length);
            byte[] tmpPrefix2 = Arrays.copyOf(scanRecord.data, otaPrefix.length);

            // Beacons get supplement -1; other devices advertising 0xf1fe take it from their
            // 0xff-type advertising entry.
            if (scanRecord.hasServiceUuid(0xf1fe) || scanRecord.isBeacon()){
                if (scanRecord.isBeacon()){
                    leDv.setSupplement(-1);
                }else {
                    applySupplement(scanRecord,leDv);
                }
                leDv.setAdvertisedName(scanRecord.getDeviceName());
                DeviceManager.bleHelper.updateDeviceName(scanRecord.address.getAddress(), scanRecord.getDeviceName());
            }

            // Requires the prefix plus 16 UUID bytes, two 2-byte fields and one battery byte:
            // 9+16+2+2+1 = 30 bytes.
            if (Arrays.equals(ibeaconPrefix, tmpPrefix)
                    && scanRecord.data.length >= ibeaconPrefix.length + 16 + 2 + 2 + 1) {
                Log.v(braralor.com.data.DeviceManager.TAG, "Refreshing a LeDevice's beaconConfig: " + scanRecord);

                BufProcessor buf = new BufProcessor(scanRecord.data, tmpPrefix.length);
                UniId uniId = new UniId(buf.readLong(0), buf.readLong(0));
                // Masking turns the signed short into 0..65535: bytes FF FE read as -2 and become
                // 65534.
                int major = 0xFFFF & buf.readShort((short) 0);
                int minor = 0xFFFF & buf.readShort((short) 0);
                int battery = (int) buf.readUnsignedByte((byte) 0) & 0xFF;
                // Refresh DeviceSettings info
                leDv.setBeaconConfig(uniId, major, minor, battery);

                DeviceManager.bleHelper.updateBeaconInfo(scanRecord.address.getAddress(), uniId.toString(), minor, major, battery, scanRecord.rssi, null);
            } else if (Arrays.equals(otaPrefix, tmpPrefix2)
                    && scanRecord.data.length >= otaPrefix.length + 1 + 1 + 1 + 2 + 1 + 1 + 8) {

                // Reached only when data starts with otaPrefix and holds at least 8+1+1+1+2+1+1+8
                // = 23 bytes; the fields are read in order right after the prefix.
                ByteReader reader = new ByteReader(scanRecord.data, tmpPrefix2.length);
                byte lights = reader.readByte((byte) 0);
                byte lightFunction = reader.readByte((byte) 0);
                byte softwareVersion = reader.readByte((byte) 0);
                int timing = reader.readShort((short) 0);
                byte CCT_timing = reader.readByte((byte) 0);
                byte CCT_flag = reader.readByte((byte) 0);
                // The eight trailing bytes are passed on as the decimal string of the long.
                Long macs = reader.readLong(0L);
                leDv.setLightInfo(lights, lightFunction, softwareVersion, timing, CCT_timing);
                DeviceManager.bleHelper.updateLightInfo(scanRecord.address.getAddress(), lights, lightFunction, softwareVersion, timing, CCT_timing, CCT_flag, scanRecord.rssi, String.valueOf(macs));


            }
        }
    }


    /**
     * Static bridges that let AddedEvent, RemovedEvent and DisconnectedEvent reach DeviceCallback.
     */
    static void notifyAdded(LeDevice d, braralor.com.data.DeviceManager.DeviceCallback c) {
        c.onDeviceAdded(d);
    }

    static void notifyRemoved(LeDevice d, braralor.com.data.DeviceManager.DeviceCallback c) {
        c.onDeviceRemoved(d);
    }

    /**
     * Walks the length-prefixed entries: a length byte, then that many bytes, the first of which
     * is the type. A zero length advances one byte, and an entry that would run past the end stops
     * the walk. The last 0xff-type entry wins. If its length is at least 4, the byte four places
     * after its length byte becomes the supplement: an entry at index 7 with length 5 yields
     * data[11].
     */
    private void applySupplement(BleScanner.ScanRecord scanResult,LeDevice leDevice) {
        if (scanResult.data == null) return;
        int sLen = -1;
        int sType = -1;
        for (int i = 0; i < scanResult.data.length; ) {
            int length = scanResult.data[i] & 0xff;//长度
            if (length < 1) {//长度少于1字节 跳过
                i += length + 1;
                continue;
            }
            if (i + length < scanResult.data.length) {
                int type = scanResult.data[i + 1] & 0xff;//类型
                if (type == 0xff) {
                    sLen = length;
                    sType = i;
                }
                i += length + 1;
            } else {
                // Truncated entry
                break;
            }
        }
        if (sLen >= 4 && sType != -1) {
            byte supp = scanResult.data[sType + 4];
            Log.i(scanResult.address.getAddress(),"supp=="+(int) supp);
            leDevice.setSupplement(supp);
        }
    }

    @Override
    public void onScanFailed(BleScanner scanner, int errCode, int description) {
        super.onScanFailed(scanner, errCode, description);
    }

    @Override
    public void onScanFinished() {
        super.onScanFinished();
        // Keys are copied before taking the lock; a key removed meanwhile gives a null lookup,
        // which is skipped.
        List<BleScanner.DeviceAddress> keys = new LinkedList<>(DeviceManager.devices.keySet());

        List<LeDevice> removed = new LinkedList<>();
        synchronized (DeviceManager.devices) {
            for (BleScanner.DeviceAddress key : keys) {
                LeDevice leDv = DeviceManager.devices.get(key);
                if (leDv != null && !leDv.isActive()) {
                    removed.add(DeviceManager.devices.remove(key));
                }
            }
        }

        // Disconnecting and notifying run outside the lock. DisconnectedEvent reaches listeners as
        // onDeviceRemoved.
        for (LeDevice device : removed) {
            device.disconnect();
            DeviceManager.listeners.broadcast(DisconnectedEvent.create(device));
        }
    }

    static void notifyDisconnected(LeDevice d, braralor.com.data.DeviceManager.DeviceCallback c) {
        c.onDeviceRemoved(d);
    }

    @Override
    public void onScanStarted() {
        super.onScanStarted();

    }
}
