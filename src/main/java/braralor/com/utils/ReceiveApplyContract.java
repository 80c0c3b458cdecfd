/*
 * Masks sign-extended values back to their unsigned range; unsignedByte returns a short because 0
 * to 255 fits in one.
 */
package braralor.com.utils;

/**
 * Reads the signed bytes of a beacon's frames as the unsigned values they carry.
 */
public class ReceiveApplyContract {

    /**
     * 0xFF gives 255.
     */
    public static short unsignedByte(byte value) {
        return (short) (value & 0xFF);
    }

    /**
     * 0xFFFE gives 65534.
     */
    public static int unsignedShort(short value) {
        return value & 0xFFFF;
    }
}
