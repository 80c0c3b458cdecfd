/*
 * Wraps a byte array with separate read and write cursors for big-endian serialization of
 * integers, raw bytes, nested SerializableStruct items and BufCodec values. Both cursors start at
 * baseOffset. Each write or read moves its own cursor past the bytes it touched, so chained calls
 * lay out or consume fields back to back. Peek methods read and then rewind the read cursor. No
 * method checks the room left in the array, so running past its end raises an index exception.
 */
package braralor.com.data;

import java.util.Collection;

public class BufProcessor {
    private int readPos;
    private int writePos;
    // 数据缓冲区
    private byte[] buf;
    /**
     * Lowest position either cursor may take; resetPos returns both cursors here.
     */
    private int baseOffset;

    public BufProcessor(byte[] buf, int baseOffset) {
        if (buf == null) {
            throw new IllegalArgumentException("BufProcessor must init with a buf not null!");
        }
        this.buf = buf;
        this.baseOffset = baseOffset;
        this.readPos = baseOffset;
        this.writePos = baseOffset;
    }

    public byte[] getBuf() {
        return buf;
    }

    public void resetPos() {
        setReadPos(baseOffset);
        setWritePos(baseOffset);
    }

    public int getReadPos() {
        return readPos;
    }

    public int getWritePos() {
        return writePos;
    }

    /**
     * Throws for a position below baseOffset; returns the position it stored.
     */
    public int setReadPos(int newPos) {
        if (baseOffset > newPos || baseOffset > buf.length) {
            throw new IllegalArgumentException("BufProcessor::ReadPos param error");
        }
        return this.readPos = newPos;
    }

    public int setWritePos(int newPos) {
        if (baseOffset > newPos || baseOffset > buf.length) {
            throw new IllegalArgumentException("BufProcessor::WritePos param error");
        }
        return this.writePos = newPos;
    }

    public BufProcessor writeList(Collection list) {
        if (list != null)
            for (Object o : list) {
                writeObject(o);
            }
        return this;
    }

    /**
     * Writes a one-byte count, then each element, then returns to the count position and
     * overwrites it with the number of elements actually written. Null or unsupported elements are
     * skipped and not counted: three elements with one null give 3, rewritten as 2. Counts above
     * 255 keep only the low byte, so 300 is stored as 44.
     */
    public BufProcessor writeListByte(Collection list) {
        if (list != null) {
            int validCount = list.size();
            int bufPos = getWritePos();
            writeByte((byte)list.size());
            for (Object o : list) {
                if (!writeObject(o)) {
                    validCount--;
                }
            }
            setWritePos(bufPos);
            writeByte((byte)validCount);
        }
        return this;
    }

    /**
     * Same count backpatching as writeListByte, but the count is a two-byte big-endian short.
     */
    public BufProcessor writeListShort(Collection list) {
        if (list != null) {
            int validCount = list.size();
            int bufPos = getWritePos();
            writeShort((short)list.size());
            for (Object o : list) {
                if (!writeObject(o)) {
                    validCount--;
                }
            }
            setWritePos(bufPos);
            writeShort((short)validCount);
        }
        return this;
    }

    /**
     * Dispatches on runtime type. It returns false and writes nothing for null or for anything
     * other than SerializableStruct, BufCodec or byte[], which is how the list writers count only
     * written elements.
     */
    private boolean writeObject(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof SerializableStruct) {
            writeItem(((SerializableStruct)o));
        } else if (o instanceof BufCodec) {
            writeCodec(((BufCodec)o));
        } else if (o instanceof byte[]) {
            writeBytes(((byte[])o));
        } else {
            return false;
        }
        return true;
    }

    public BufProcessor writeItem(SerializableStruct practical) {
        if (practical != null) {
            practical.writeFields(this);
        }
        return this;
    }

    public BufProcessor writeCodec(BufCodec codec) {
        if (codec != null) {
            // encode must return how many bytes it wrote at writePos, and that count moves the
            // cursor past them.
            writePos += codec.encode(buf, writePos);
        }
        return this;
    }

    // 写入8个字节
    public BufProcessor writeLong(long value) {
        // Jumps ahead 8 bytes, fills them backwards from the least significant byte, then jumps
        // ahead again. The value ends up big-endian and the cursor 8 bytes further on:
        // 0x0102030405060708 is stored as 01 02 ... 08.
        writePos += 8;
        long k = value;
        for (int i = 7; i >= 0; i--) {
            buf[--writePos] = (byte) (k & 0xFF);
            k = k >> 8;
        }
        writePos += 8;
        return this;
    }

    // 写入4个字节
    public BufProcessor writeInt(int value) {
        // The shift starts at 24 and drops by 8 each step, so the most significant byte goes
        // first: 0x01020304 becomes 01 02 03 04.
        int k = 24;
        for (int i = 0; i < 4; i++) {
            buf[writePos++] = (byte) (value >> k & 0xFF);
            k -= 8;
        }
        return this;
    }

    // 写入2个字节
    public BufProcessor writeShort(short value) {
        int k = 8;
        for (int i = 0; i < 2; i++) {
            buf[writePos++] = (byte) (value >> k & 0xFF);
            k -= 8;
        }
        return this;
    }

    // 写入1个字节
    public BufProcessor writeByte(byte value) {
        buf[writePos++] = value;
        return this;
    }

    public BufProcessor writeBytes(byte[] bytes) {
        if (bytes != null) {
            System.arraycopy(bytes, 0, buf, writePos, bytes.length);
            writePos += bytes.length;
        }
        return this;
    }

    public BufProcessor writeBytesLen(byte[] bytes, int len) {
        if (bytes != null) {
            // Copies only the first len bytes of the source; len must not exceed bytes.length.
            System.arraycopy(bytes, 0, buf, writePos, len);
            writePos += len;
        }
        return this;
    }

    /**
     * Argument order is len then offset, the reverse of System.arraycopy's source position and
     * length.
     */
    public BufProcessor writeBytesRange(byte[] bytes, int len, int offset) {
        if (bytes != null) {
            System.arraycopy(bytes, offset, buf, writePos, len);
            writePos += len;
        }
        return this;
    }

    public BufProcessor skipWrite(int count) {
        writePos += count;
        return this;
    }

    public BufProcessor readItem(SerializableStruct practical) {
        if (practical != null) {
            practical.readFields(this);
        }
        return this;
    }

    public BufProcessor readCodec(BufCodec codec) {
        if (codec != null) {
            readPos += codec.decode(buf, readPos);
        }
        return this;
    }

    // 读取8个字节
    public long readLong(long value) {
        // The argument is overwritten, so only the buffer decides the result. Eight bytes are
        // folded in, most significant first.
        value = (buf[readPos++] & 0xff);
        for (int i = 0; i < 7; i++) {
            value = (value << 8) | (buf[readPos++] & 0xff);
        }
        return value;
    }

    // 读取4个字节
    public int readInt(int value) {
        // Each byte is masked with 0xff before shifting so sign extension cannot leak into higher
        // bits: 00 00 FF FE gives 65534.
        value = ((buf[readPos] & 0xff) << 24) + ((buf[readPos + 1] & 0xff) << 16) + ((buf[readPos + 2] & 0xff) << 8) + (buf[readPos + 3] & 0xff);
        readPos += 4;
        return value;
    }

    // 读取2个字节
    public short readShort(short value) {
        // The cast keeps 16 bits, so FF FE reads as -2; callers needing 0..65535 mask with 0xFFFF.
        value = (short) (((buf[readPos] & 0xff) << 8) + (buf[readPos + 1] & 0xff));
        readPos += 2;
        return value;
    }

    // 读取1个字节
    public byte readByte() {
        return buf[readPos++];
    }

    public byte readByte(byte value) {
        return readByte();
    }

    // 读取1个字节
    public byte readUnsignedByte(byte value) {
        return (byte) ((buf[readPos++]) & 0xff);
    }

    public BufProcessor readBytes(byte[] bytes) {
        if (bytes != null) {
            System.arraycopy(buf, readPos, bytes, 0, bytes.length);
            readPos += bytes.length;
        }
        return this;
    }

    public BufProcessor skipRead(int count) {
        readPos += count;
        return this;
    }

    // 读取不移动位置
    // 偷看1个字节
    public byte peekByte(byte value) {
        // Reads one byte and steps the cursor back, leaving readPos where it was.
        value = readUnsignedByte(value);
        readPos--;
        return value;
    }

    // 偷看2个字节
    public short peekShort(short value) {
        value = readShort(value);
        readPos -= 2;
        return value;
    }

    // 偷看4个字节
    public int peekInt(int value) {
        value = readInt(value);
        readPos -= 4;
        return value;
    }

    // 偷看8个字节
    public long peekLong(long value) {
        value = readLong(value);
        readPos -= 8;
        return value;
    }

    /**
     * Saves readPos, lets the item read its fields, then restores the cursor so the same bytes can
     * be read again.
     */
    public BufProcessor peekItem(SerializableStruct practical) {
        if (practical != null) {
            int tmpReadPos = readPos;
            practical.readFields(this);
            readPos = tmpReadPos;
        }
        return this;
    }

    public BufProcessor peekCodec(BufCodec codec) {
        if (codec != null) {
            int tmpReadPos = readPos;
            codec.decode(buf, readPos);
            readPos = tmpReadPos;
        }
        return this;
    }

    /**
     * encode and decode work at the given position and return how many bytes they wrote or
     * consumed; writeCodec and readCodec add that count to their cursors.
     */
    public interface BufCodec {
        int encode(byte[] buf, int writePos);

        int decode(byte[] buf, int readPos);
    }
}
