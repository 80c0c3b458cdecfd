/*
 * Lazily created process-wide holder for the DeviceManager, the beacon settings and the hex
 * display flag. getInstance loads major, minor, UUID and hexMode from the default
 * SharedPreferences of appContext, so appContext must be assigned before the first call. save
 * writes the same four values back.
 */
package braralor.com.data;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConfigStore {
    public static Application appContext;
    public static final int themeColor = 0xFF35BB48;
    /**
     * Double-checked locking: the second null test inside the lock keeps two threads from each
     * building and loading an instance.
     */
    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

                    instance.beaconConfig.major = prefs.getLong(KEY_MAJOR, 0);
                    instance.beaconConfig.minor = prefs.getLong(KEY_MINOR, 0);
                    // When a key is missing, major and minor fall back to 0 and the UUID to a
                    // fixed default string.
                    instance.beaconConfig.uniId = new UniId(prefs.getString(KEY_UUID, "00000000-0000-0000-0000-000000000000"));
                    instance.hexMode = prefs.getBoolean("isHex", false);
                    prefs.edit()
                            .apply();
                }
            }
        }
        return instance;
    }

    private static ConfigStore instance;
    public final DeviceManager deviceManager = new DeviceManager();
    public DeviceSettings beaconConfig = new DeviceSettings();
    public boolean hexMode = false;
    private static final String KEY_UUID = "uuid";
    private static final String KEY_MAJOR = "major";
    private static final String KEY_MINOR = "minor";
    /**
     * apply queues the write in the background instead of blocking the caller.
     */
    public void save() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        prefs.edit()
                .putLong(KEY_MAJOR, beaconConfig.major)
                .putLong(KEY_MINOR, beaconConfig.minor)
                .putString(KEY_UUID, beaconConfig.uniId.toString())
                .putBoolean("isHex", hexMode)
                .apply();
    }

    public static void logError(Throwable e) {
        e.printStackTrace();
    }
}
