/*
 * Holds a 128-bit identifier as two longs, high half first, and converts it to and from 16
 * big-endian bytes, java.util.UUID and its text form, a BufProcessor stream, and a state map keyed
 * "hid" and "lid". The static create method builds an id from a timestamp, random bits or
 * UUID.randomUUID, depending on a type constant. Equality, hashing and ordering use only the two
 * halves.
 */
package braralor.com.data;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import braralor.com.utils.CloneUtils;
import braralor.com.utils.Restorable;
import braralor.com.utils.StateUtils;

public class UniId extends CloneUtils.EasyCloneable<UniId> implements Comparable, BufProcessor.BufCodec, Restorable {
    private static Random random = new Random();
    private long mostSignificant = 0L;
    private long leastSignificant = 0L;

    public static final int BYTE_LENGTH = 16;

    public static final int typeStamp = 0;
    public static final int typeMac = 1;
    public static final int typeImei = 2;
    public static final int typeRand = 3;
    public static final int typeDefault = 4;
    public static final int typeInvalid = 5;

    /**
     * Indexed by the type constants, so typeNames[typeRand] is "RAND"; the static block stops
     * class initialization if the array does not have six entries.
     */
    public static final String[] typeNames = {"STAMP", "MAC", "IMEI", "RAND", "DEFAULT", "INVALID"};

    static {
        if (typeNames.length != 6)
            throw new IllegalArgumentException("UniId type description's length MUST == MAX_UNIID_TYPE!");
    }

    @Deprecated
    public UniId() {
    }

    @Deprecated
    public UniId(long mac) {
        leastSignificant = mac;
    }

    public UniId(long mostSignificant, long leastSignificant) {
        this.mostSignificant = mostSignificant;
        this.leastSignificant = leastSignificant;
    }

    /**
     * The prefix bytes replace the top bytes of the high half, with the last prefix byte highest,
     * and the remaining low bits are kept: with a high half of 0x1234 and prefix {0xAA, 0xBB}, the
     * shift gives 0x12340000, the first pass 0xAA00000000123400, and the second
     * 0xBBAA000000001234. Prefixes of eight or more bytes are rejected.
     */
    public UniId(long mostSignificant, long leastSignificant, byte[] typeBytes) {
        if (typeBytes.length >= 8)
            throw new IllegalArgumentException("UniId prefix's length must be shorter than 8!");

        this.mostSignificant = mostSignificant;
        this.leastSignificant = leastSignificant;
        this.mostSignificant <<= typeBytes.length * 8;
        for (int i = 0; i < typeBytes.length; i++) {
            this.mostSignificant >>>= 8;
            this.mostSignificant |= (typeBytes[i] & 0xFFL) << 56;
        }
    }

    public UniId(String uuidString) {
        UUID uuid = UUID.fromString(uuidString);
        this.mostSignificant = uuid.getMostSignificantBits();
        this.leastSignificant = uuid.getLeastSignificantBits();
    }

    /**
     * Reads bytes offset to offset+7 big-endian into the high half and offset+8 to offset+15 into
     * the low half, which is the layout toBytes writes.
     */
    public UniId(byte[] data, int offset) {
        if (data == null || (data.length < offset + 16))
            throw new IllegalArgumentException("UniId must init with a valid byte[] & pos!");

        for (int i = 0; i < 8; i++) {
            mostSignificant <<= 8;
            mostSignificant |= (data[offset + i] & 0xFF);
            leastSignificant <<= 8;
            leastSignificant |= (data[offset + i + 8] & 0xFF);
        }
    }

    /**
     * The high half starts at zero, so after prefixing it holds only the prefix bytes, and mac
     * fills the low half.
     */
    public UniId(long mac, byte[] typePrefix) {
        this(0L, mac, typePrefix);
    }

    public UniId(byte[] data) {
        this(data, 0);
    }

    public boolean isNonNil() {
        return (mostSignificant != 0L) || (leastSignificant != 0L);
    }

    public static long readLong(byte[] data, int i) {
        long result = (data[i] & 0xFFL);
        for (int j = 1; j < 8; j++) {
            result <<= 8;
            result |= (data[i + j] & 0xFFL);
        }
        return result;
    }

    public byte[] toBytes() {
        byte[] ns = new byte[16];
        writeLong(ns, 0, mostSignificant);
        writeLong(ns, 8, leastSignificant);
        return ns;
    }

    /**
     * Fills positions i+7 down to i starting from the low byte, which gives big-endian order; the
     * arithmetic shift has no effect on the result because only the low eight bits are stored at
     * each step.
     */
    public static byte[] writeLong(byte[] data, int i, long n) {
        for (int j = 7; j >= 0; j--) {
            data[j + i] = ((byte) (0xFF & n));
            n >>= 8;
        }
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof UniId)) {
            return false;
        }
        UniId i = (UniId) o;
        return ((i.mostSignificant == this.mostSignificant) && (i.leastSignificant == this.leastSignificant));
    }

    @Override
    public int hashCode() {
        // Equal ids always get the same hash, but the halves are merged with OR, so swapping them
        // gives the same hash: high 1 with low 0 and high 0 with low 1 both give 1.
        long hiLo = this.mostSignificant | this.leastSignificant;
        return (int) ((hiLo >> 32) + hiLo);
    }

    @Override
    public String toString() {
        return "" + new UUID(this.mostSignificant, this.leastSignificant).toString();
    }

    /**
     * Stamp ids take a random high half with its top byte cleared and the current time in
     * milliseconds as the low half; typeRand uses a new Random and typeDefault a random UUID.
     * typeMac, typeImei, typeInvalid and any unknown value return the 0/0 id, for which isNonNil
     * is false.
     */
    public static final UniId create(int type) {
        UniId result = new UniId(0L, 0L);
        long timeStamp = System.currentTimeMillis();
        long rand = 0;
        switch (type) {
            case typeStamp:
                rand = random.nextLong() & 0x00ffffffffffffffL;
                result = new UniId(rand, timeStamp);
                break;
            case typeImei:
                break;
            case typeRand:
                Random ra = new Random();
                result = new UniId(ra.nextLong(), ra.nextLong());
                break;
            case typeDefault:
                UUID u = UUID.randomUUID();
                result = new UniId(u.getMostSignificantBits(), u.getLeastSignificantBits());
                break;
            case typeMac:
            case typeInvalid:
            default:
        }
        return result;
    }

    public static final UUID toUUID(UniId uni) {
        return (uni != null) ? new UUID(uni.mostSignificant, uni.leastSignificant) : new UUID(0L, 0L);
    }

    public UUID toUuid() {
        return new UUID(mostSignificant, leastSignificant);
    }

    @Override
    public int encode(byte[] data, int startOffset) {
        BufProcessor bufProcessor = new BufProcessor(data, startOffset);
        int startPos = bufProcessor.getWritePos();
        bufProcessor.writeLong(mostSignificant).writeLong(leastSignificant);
        return bufProcessor.getWritePos() - startPos;
    }

    /**
     * Reads two longs in the order encode writes them and returns how far the read position moved.
     */
    @Override
    public int decode(byte[] data, int startOffset) {
        BufProcessor bufProcessor = new BufProcessor(data, startOffset);
        int startPos = bufProcessor.getReadPos();
        this.mostSignificant = bufProcessor.readLong(mostSignificant);
        this.leastSignificant = bufProcessor.readLong(leastSignificant);
        return bufProcessor.getReadPos() - startPos;
    }

    @Override
    public void saveState(Map<String, Object> state) {
        StateUtils.save(Long.valueOf(mostSignificant), "hid", state);
        StateUtils.save(Long.valueOf(leastSignificant), "lid", state);
    }

    /**
     * Reads the same "hid" and "lid" keys that saveState writes, passing the current halves in
     * each call, so the two methods must keep those keys in step.
     */
    @Override
    public Object restoreState(Map<String, Object> savedState) {
        mostSignificant = StateUtils.restoreLong(Long.valueOf(mostSignificant), "hid", savedState);
        leastSignificant = StateUtils.restoreLong(Long.valueOf(leastSignificant), "lid", savedState);

        return this;
    }

    /**
     * Uses Long.compare, which is signed: a high half of 0x8000000000000000 is negative and sorts
     * before 1. Anything that is not a UniId, including null, throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        if (!(o instanceof UniId))
            throw new ClassCastException("UniId will only be compared with UniId!");

        UniId other = (UniId) o;
        if (mostSignificant != other.mostSignificant)
            return Long.compare(mostSignificant, other.mostSignificant);

        return Long.compare(leastSignificant, other.leastSignificant);
    }
}
