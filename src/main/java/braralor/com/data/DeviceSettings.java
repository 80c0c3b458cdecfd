/*
 * Mutable record of device settings with public fields and range limits; isValid accepts it only
 * when mode is 1 and index, interval and power each lie inside their inclusive limits.
 */
package braralor.com.data;

public class DeviceSettings {
    public static final int RAW_UNSET = -1;
    public static final int DEFAULT_WIDTH = 197;
    public static final int RAW_ZERO = 0;
    public static final int RAW_MAX_INDEX = 7;
    public static final int MAX_INTERVAL = 10000;
    public static final int MIN_POWER = -128;
    public static final int MIN_INTERVAL = 100;
    public static final int MODE_CONNECTED = 2;
    public static final int MAX_POWER = 127;
    public static final int MAX_INDEX = 7;
    public static final int UNSET = -1;
    public static final int ZERO = 0;
    /**
     * Field initializers run before this body; with mode 2, index and interval at -1 and power at
     * 197, a new object fails every one of the isValid range checks.
     */
    public DeviceSettings() {
        index = DeviceSettings.UNSET;
        interval = DeviceSettings.UNSET;
        power = DeviceSettings.DEFAULT_WIDTH;
    }
    public UniId uniId = new UniId(0L, 0L);
    public long major = 0L;
    public long minor = 0L;
    public int rawType = RAW_UNSET;
    public int flags = 0;
    public int version = 1;
    public String name = null;
    public int mode = MODE_CONNECTED;
    public long index;
    public long interval;
    public long power;

    public final boolean isValid() {
        return ((mode == 1) && (0 <= index) && (index <= MAX_INDEX) &&
                (MIN_INTERVAL <= interval) && (interval <= MAX_INTERVAL) &&
                (MIN_POWER <= power) && (power <= MAX_POWER));
    }
}
