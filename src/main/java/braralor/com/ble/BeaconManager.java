/*
 * Keeps device names in a private SharedPreferences file under the key address plus ".name".
 * getAlias and queryByAddress read the same key as getDeviceName. updateBeaconInfo and
 * updateLightInfo take their arguments and store nothing.
 */
package braralor.com.ble;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The name the scans learnt of each beacon and light, kept on this device by address. A device not
 * yet named reads "未获取". Their beacon settings and light state are read by nothing, so not kept.
 */
public class BeaconManager {

    public static final String UNKNOWN = "未获取";

    private final SharedPreferences store;

    public BeaconManager(Context context) {
        // Every manager opens the same "beacons" file, so a name written through one instance is
        // read through any other.
        store = context.getSharedPreferences("beacons", Context.MODE_PRIVATE);
    }

    public void updateDeviceName(String address, String name) {
        // A null name is skipped, so a scan that carries no name never overwrites one already
        // kept.
        if (name != null) {
            // apply writes to disk in the background, but the new value is visible to
            // getDeviceName at once.
            store.edit().putString(address + ".name", name).apply();
        }
    }

    public String getDeviceName(String address) {
        return store.getString(address + ".name", UNKNOWN);
    }

    public String getAlias(String address) {
        return getDeviceName(address);
    }

    public String queryByAddress(String address) {
        return getDeviceName(address);
    }

    public void updateBeaconInfo(String address, String uuid, int minor, int major, int battery, int rssi, String extra) {
    }

    public void updateLightInfo(String address, byte lights, byte lightFunction, byte softwareVersion, int timing,
                                byte cctTiming, byte cctFlag, int rssi, String macs) {
    }
}
