/*
 * Reads big-endian integers of one, two, four and eight bytes from a byte array, moving one cursor
 * that starts at the given offset, and checks marker bytes and a header and footer against
 * expectedValues. No method checks bounds, so reading past the end of the array throws
 * ArrayIndexOutOfBoundsException; hasRemaining only reports whether the cursor is still inside the
 * array.
 */
package braralor.com.data;

public class ByteReader {
    private byte[] data;
    private int position;
    private int startOffset;
    /**
     * Indexes 0 and 1 are compared with the two header shorts, and indexes 2 to 4 with the three
     * footer bytes.
     */
    private int[] expectedValues = {0, 32768, 7, 0, 0};

    public ByteReader(byte[] input, int offset) {
        this.data = input;
        this.startOffset = offset;
        this.position = this.startOffset;
    }

    public boolean hasRemaining() {
        return this.data.length > this.position;
    }

    public int getPosition() {
        return this.position;
    }

    public int getStartOffset() {
        return this.startOffset;
    }

    public long readLong(long defaultValue) {
        long result = ((long)(this.data[this.position++] & 0xFF));
        for (int i = 0; i < 7; i++) {
            result = ((result << 8) | (this.data[this.position++] & 0xFF));
        }
        return result;
    }

    public int readInt(int defaultValue) {
        int result = ((this.data[this.position] & 0xFF) << 24) +
                     ((this.data[this.position + 1] & 0xFF) << 16) +
                     ((this.data[this.position + 2] & 0xFF) << 8) +
                     (this.data[this.position + 3] & 0xFF);
        this.position += 4;
        return result;
    }

    public int readShort(short defaultValue) {
        // The short is sign-extended when it is returned as an int: bytes 0x80 0x00 give -32768,
        // which readUnsignedShort masks back to 32768.
        short result = (short)((this.data[this.position] & 0xFF) << 8 |
                              (this.data[this.position + 1] & 0xFF));
        this.position += 2;
        return result;
    }

    public byte readByte(byte defaultValue) {
        byte result = (byte)(this.data[this.position] & 0xFF);
        this.position++;
        return result;
    }

    public ByteReader readBytes(byte[] destination) {
        if (destination != null) {
            System.arraycopy(this.data, this.position, destination, 0, destination.length);
            this.position += destination.length;
        }
        return this;
    }

    /**
     * The cursor advances two bytes only when both marker bytes match; on a mismatch it stays
     * where it was.
     */
    public boolean readMagic() {
        if (this.data[this.position] == 87 && this.data[this.position + 1] == 83) {
            this.position += 2;
            return true;
        }
        return false;
    }

    /**
     * Peeks without moving the cursor: a byte of 16 gives 3, a byte of 0 gives 2, and anything
     * else gives -1.
     */
    public int readKind() {
        if (this.data[this.position] == 16) {
            return 3;
        }
        return this.data[this.position] == 0 ? 2 : -1;
    }

    /**
     * Each read advances the cursor even when its comparison fails; because of &&, a mismatch on
     * the first short stops after two bytes, otherwise four bytes are consumed before hasRemaining
     * is asked.
     */
    public boolean checkHeader() {
        return (this.readShort((short)0) & 0xFFFF) == this.expectedValues[0] &&
               (this.readShort((short)0) & 0xFFFF) == this.expectedValues[1] &&
               this.hasRemaining();
    }

    public boolean checkFooter() {
        return (this.readByte((byte)0) & 0xFF) == this.expectedValues[2] &&
               (this.readByte((byte)0) & 0xFF) != this.expectedValues[3] &&
               (this.readByte((byte)0) & 0xFF) == this.expectedValues[4];
    }

    public int readUnsignedShort() {
        return this.readShort((short)0) & 0xFFFF;
    }
}
