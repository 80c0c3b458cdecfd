/*
 * Each call builds a new BeaconManager on the application context, and all of them share one
 * preferences file, so no instance holds state of its own.
 */
package braralor.com.beaconconfig;

import com.app.QYApplication;

import braralor.com.ble.BeaconManager;

/**
 * The beacon SDK's entry point: the store of what scans learnt of each device, on the running
 * application's context.
 */
public class App {

    public static BeaconManager getBeaconManager() {
        return new BeaconManager(QYApplication.getAppContext());
    }
}
