/*
 * Holds one scanned device's fields. Each setter fills one frame's group and leaves the other
 * fields as they were, so values from several frames can sit on one object. The byte and short
 * setters mask their arguments to unsigned ranges, while the two iBeacon setters store their ints
 * unchanged.
 */
package braralor.com.data;

/**
 * A BLE device seen in a scan: its address, name and signal, plus the fields read from its
 * advertisement (an iBeacon frame or one of the vendor status frames). Bytes are kept unsigned,
 * so 0xFF reads as 255 and a short of 0xFFFE as 65534.
 */
public class IbeaconDevice {
    public String address;
    public String name;
    public String userPhone;
    public int rssi;

    // iBeacon frame
    public UniId uuid;
    /**
     * Both iBeacon setters put the same reference into uuid and uniId.
     */
    public UniId uniId;
    public int major;
    public int minor;
    public int measuredPower;
    /**
     * Only setIbeaconInfo sets txPower and rssi1Meter, and only setIbeaconData sets measuredPower;
     * neither touches the other's fields.
     */
    public int txPower;
    public int rssi1Meter;

    // status frame
    public int reserved;
    public int battery;
    public int currentValue;
    public int peak;
    public int sensitivity;
    public int version;

    // WeSmart frame
    public int frameByte1;
    public int frameByte2;
    public int frameByte3;
    public int frameShort;
    public int frameByte4;
    public int frameByte5;

    // sensor frame
    public int manufacturerInUse;
    public int deviceVersion;
    public int deviceStatus;
    public int sensor;
    public int gatewayStatus;
    public int batteryLevel;

    /**
     * The power measured at one metre is the beacon's calibrated tx power, so it is kept under
     * both names.
     */
    public void setIbeaconInfo(UniId id, int major, int minor, int power) {
        this.uuid = id;
        this.uniId = id;
        this.major = major;
        this.minor = minor;
        this.txPower = power;
        this.rssi1Meter = power;
    }

    public void setIbeaconData(UniId id, int major, int minor, int measuredPower) {
        this.uuid = id;
        this.uniId = id;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
    }

    public void setStatusData(byte reserved, byte battery, byte currentValue, short peak, byte sensitivity, byte version) {
        // Masking with 0xff turns a byte of -1 into 255, so each of these fields lies in 0 to 255.
        this.reserved = reserved & 0xff;
        this.battery = battery & 0xff;
        this.currentValue = currentValue & 0xff;
        // peak is the only 16-bit field here, and masking keeps it in 0 to 65535.
        this.peak = peak & 0xffff;
        this.sensitivity = sensitivity & 0xff;
        this.version = version & 0xff;
    }

    public void setWeSmartInfo(byte frameByte1, byte frameByte2, byte frameByte3, short frameShort, byte frameByte4, byte frameByte5) {
        this.frameByte1 = frameByte1 & 0xff;
        this.frameByte2 = frameByte2 & 0xff;
        this.frameByte3 = frameByte3 & 0xff;
        // frameShort is masked the same way, to 0 to 65535, and the other frame fields to 0 to
        // 255.
        this.frameShort = frameShort & 0xffff;
        this.frameByte4 = frameByte4 & 0xff;
        this.frameByte5 = frameByte5 & 0xff;
    }

    public void setSensorInfo(byte manufacturerInUse, byte deviceVersion, byte deviceStatus, short sensor, byte gatewayStatus, byte batteryLevel) {
        this.manufacturerInUse = manufacturerInUse & 0xff;
        this.deviceVersion = deviceVersion & 0xff;
        this.deviceStatus = deviceStatus & 0xff;
        // sensor also holds 0 to 65535, and the other sensor fields 0 to 255.
        this.sensor = sensor & 0xffff;
        this.gatewayStatus = gatewayStatus & 0xff;
        this.batteryLevel = batteryLevel & 0xff;
    }
}
