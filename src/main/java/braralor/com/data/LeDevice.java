/*
 * Holds one scanned device's live state and tells its listeners of each change by broadcasting
 * event objects on its ListenerList. Signal readings drive the distance events and the lastSeen
 * time behind isActive. The GATT callback feeds connection changes in through onConnectionState
 * and completed writes through onSettingWritten. The static dispatch methods are where each event
 * reaches a listener's method.
 */
package braralor.com.data;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import braralor.com.utils.ListenerList;

/**
 * A scanned beacon or light: what its advertisements tell (name, signal, beacon settings, light
 * state), its configuration and connection state, and its listeners, who hear each change.
 */
public class LeDevice {

    /**
     * How long a device stays active after it was last heard, in milliseconds.
     */
    static final long ACTIVE_TIME = 10 * 1000;

    /**
     * Public so that screens can add and remove their own listeners; every broadcast below goes
     * through this list.
     */
    public final ListenerList<DeviceLsnr> listeners = new ListenerList<>();

    private final BleScanner.DeviceAddress address;
    private int rssi;
    private long lastSeen;
    private String name;
    /**
     * Once an advertisement has supplied a name, it takes precedence over name in getName.
     */
    private String advertisedName;
    private DeviceLsnr.ConfigStatus configStatus = DeviceLsnr.ConfigStatus.Unselected;
    private DeviceLsnr.ConnStatus connStatus = DeviceLsnr.ConnStatus.Disconnected;
    private BluetoothGatt gatt;

    public LeDevice(BleScanner.DeviceAddress address, int rssi) {
        this.address = address;
        this.name = address.getName();
        // Going through setRssi stamps lastSeen, so a new device counts as active, and it
        // broadcasts the device's first distance.
        setRssi(rssi);
    }

    /**
     * Hears a device's changes.
     */
    public static class DeviceLsnr {

        public enum ConfigStatus {
            Unselected, Selected, Connecting, Setting, Done, Failed
        }

        public enum ConnStatus {
            Disconnected, Connecting, Connected
        }

        public void onConfigStatusChanged(LeDevice device, ConfigStatus status) {
        }

        public void onConnStatusChanged(LeDevice device, ConnStatus status) {
        }

        public void onDistanceChanged(LeDevice device, double distance) {
        }

        public void onTextChanged(LeDevice device, String text) {
        }
    }

    /**
     * Tells listeners whether notifications and indications of a characteristic are on.
     */
    public static class StateNotifier {

        public interface Listener {
            void onNotify(boolean enabled);

            void onIndicate(boolean enabled);
        }

        public void dispatchNotify(boolean enabled, Listener listener) {
            listener.onNotify(enabled);
        }

        public void dispatchIndicate(boolean enabled, Listener listener) {
            listener.onIndicate(enabled);
        }
    }

    public String getName() {
        return advertisedName != null ? advertisedName : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAdvertisedName(String advertisedName) {
        // Null or an unchanged name broadcasts nothing, so repeated advertisements do not flood
        // listeners with text events.
        if (advertisedName != null && !advertisedName.equals(this.advertisedName)) {
            this.advertisedName = advertisedName;
            listeners.broadcast(StringEvent.create(this, advertisedName));
        }
    }

    /**
     * A new reading of the signal; the device counts as heard now.
     */
    public void setRssi(int rssi) {
        this.rssi = rssi;
        lastSeen = System.currentTimeMillis();
        // A distance event goes out on every reading, even one that has not changed.
        listeners.broadcast(DeviceDoubleTask.create(this, getDistance()));
    }

    /**
     * The distance in metres the signal suggests, for a transmitter that reads -59 dBm at 1 m.
     */
    public double getDistance() {
        // Each 20 dB below -59 means ten times farther: rssi -79 gives 10^(20/20) = 10 m, -59
        // gives 1 m, and a stronger -49 gives about 0.32 m.
        return Math.pow(10, (-59 - rssi) / 20.0);
    }

    /**
     * What the advertisement tells beyond the name and signal; nothing of the app reads it back.
     */
    public void setSupplement(int supplement) {
    }

    public void setBeaconConfig(UniId uniId, int major, int minor, int battery) {
    }

    public void setLightInfo(byte lights, byte lightFunction, byte softwareVersion, int timing, byte cctTiming) {
    }

    public DeviceLsnr.ConfigStatus getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(DeviceLsnr.ConfigStatus status) {
        // The status is stored before the broadcast, so a listener that calls getConfigStatus sees
        // the new value.
        configStatus = status;
        listeners.broadcast(ConfigStatusEvent.create(this, status));
    }

    /**
     * Heard within the last ACTIVE_TIME, or connected.
     */
    public boolean isActive() {
        // Any status other than Disconnected, including Connecting, keeps a device active however
        // long ago it was heard; otherwise 10 s of silence make it inactive.
        return connStatus != DeviceLsnr.ConnStatus.Disconnected || System.currentTimeMillis() - lastSeen < ACTIVE_TIME;
    }

    /**
     * Tells the listeners the device's present state again.
     */
    public void update() {
        // Rebroadcasts the current state and distance without changing anything, so listeners
        // added late can catch up.
        listeners.broadcast(DeviceLsnrTask.create(this));
        listeners.broadcast(DeviceDoubleTask.create(this, getDistance()));
    }

    public void performQueuedAction() {
        update();
    }

    public void performScheduledAction() {
        update();
    }

    public void disconnect() {
        // Only a gatt that is held gets disconnected and closed, but the status still goes to
        // Disconnected and is broadcast every time, even with no connection.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        setConnStatus(DeviceLsnr.ConnStatus.Disconnected);
    }

    private void setConnStatus(DeviceLsnr.ConnStatus status) {
        connStatus = status;
        listeners.broadcast(ConnStatusTask.create(this, status));
    }

    /**
     * The GATT connection's state, as the callback reports it.
     */
    void onConnectionState(BluetoothGatt gatt, int state) {
        // The gatt is kept for every report, including a disconnected one, so a later disconnect
        // still closes it.
        this.gatt = gatt;
        // Every state other than connected or connecting, STATE_DISCONNECTING included, maps to
        // Disconnected.
        setConnStatus(state == BluetoothProfile.STATE_CONNECTED ? DeviceLsnr.ConnStatus.Connected
                : state == BluetoothProfile.STATE_CONNECTING ? DeviceLsnr.ConnStatus.Connecting : DeviceLsnr.ConnStatus.Disconnected);
    }

    /**
     * A settings write went through.
     */
    void onSettingWritten() {
        // A successful write always moves the status to Done, whatever it was before.
        setConfigStatus(DeviceLsnr.ConfigStatus.Done);
    }

    static void dispatchDistance(LeDevice device, double distance, DeviceLsnr listener) {
        listener.onDistanceChanged(device, distance);
    }

    static void dispatchConnStatus(LeDevice device, DeviceLsnr.ConnStatus status, DeviceLsnr listener) {
        listener.onConnStatusChanged(device, status);
    }

    static void dispatchConfigStatus(LeDevice device, DeviceLsnr listener) {
        // Reads the device's status when the event is delivered, not a value captured when the
        // event was made.
        listener.onConfigStatusChanged(device, device.getConfigStatus());
    }

    @Override
    public String toString() {
        return address + " " + getName() + " " + rssi + "dBm";
    }
}
