/*
 * Holds shared string keys, numeric codes, timeouts, sizes and regular expressions as static
 * constants, with no state or behaviour.
 */
package braralor.com.data;

public class CommandConstants {
    /**
     * Renaming a constant leaves its key unchanged, while editing the string changes the key
     * itself.
     */
    public static final String VENDOR = "vendor";
    public static final String PROGRESS = "progress";
    public static final String ENTER = "enter";
    public static final String ENTER_COUNT = "entercount";
    public static final String SIGNATURE = "0x5357";

    /**
     * Each code repeats one byte twice in its low 16 bits, as in 0x5050, and leaves the upper 16
     * bits zero.
     */
    public static final int CODE_5050 = 0x00005050;
    public static final int CODE_6060 = 0x00006060;
    public static final int CODE_7070 = 0x00007070;
    public static final int CODE_8080 = 0x00008080;
    public static final int CODE_9090 = 0x00009090;
    public static final int CODE_AAAA = 0x0000AAAA;
    public static final int CODE_4040 = 0x00004040;
    public static final int CODE_1010 = 0x00001010;
    /**
     * 60000 milliseconds is one minute; LONG_TIMEOUT_MS below is 100 times this value.
     */
    public static final int ONE_MINUTE_MS = 60000;
    public static final int NEG_127 = -127;
    /**
     * A charset name accepted by Charset.forName and String.getBytes(String).
     */
    public static final String CHARSET_NAME = "UTF-8";

    public static final String UPDATE_NAME = "updatename";
    public static final String CHANGE_PASSWORD = "changepassword";
    public static final String CHANGE_VENDOR_INFO = "changevendorinfo";
    public static final String CHANGE_MAC_ADDRESS = "changemacadress";
    public static final String REQUEST_BC_INFO = "requestbcinfo";
    public static final String ACCREDIT = "accredit";
    public static final String BEACON_INFO = "beaconinfo";
    public static final String CHANGE_OTHER_INFO = "changeotherinfo";

    public static final String CHANGE_NAME = "change_name";
    public static final String SETTING = "setting";
    public static final String NEW_NAME = "newname";
    public static final String START_NUMBER = "startnumber";
    public static final String INCREASE_NUMBER = "increasenumber";
    public static final String FINAL_DEVICE = "finaldevice";
    public static final String NEW_UUID = "newuuid";
    public static final String UUID_INCREASE = "uuidincrease";
    public static final String NEW_MAJOR = "newmajor";
    public static final String MAJOR_INCREASE = "majorincrease";
    public static final String NEW_MINOR = "newminor";
    public static final String MINOR_INCREASE = "minorincrease";
    public static final String BR_POWER = "brpower";
    public static final String GAP = "gap";
    public static final String TX_POWER = "txpower";
    public static final String CHOSE = "chose";
    public static final String NEW_DEVICE_NAME = "newdevicename";
    public static final String PASSWORD = "password";
    public static final String BATCH_PASSWORD = "batchpassword";
    public static final String BROADCAST_GAP = "broadcastgap";
    public static final String MAC_ADDRESS_INCREASE = "macadressincrease";
    public static final String MAC_ADDRESS = "macaddress";

    /**
     * Matches exactly eight ASCII letters or digits; ZERO_8_DIGITS, which is eight '0' characters,
     * also matches.
     */
    public static final String PATTERN_8_ALNUM = "^[0-9a-zA-Z]{8}$";
    /**
     * Matches exactly twelve hex digits in uppercase only, so any lowercase a to f fails.
     */
    public static final String PATTERN_12_HEX_UPPER = "^[0-9A-F]{12}$";
    /**
     * Matches exactly sixteen hex digits in either case.
     */
    public static final String PATTERN_16_HEX = "^[0-9a-fA-F]{16}$";

    public static final int SIZE_16 = 16;
    public static final int SIZE_22 = 22;
    public static final String ZERO_8_DIGITS = "00000000";
    /**
     * 6,000,000 ms, which is 6000 seconds or 100 minutes.
     */
    public static final int LONG_TIMEOUT_MS = 6000000;
}
