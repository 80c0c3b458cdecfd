/*
 * Static functions that each fold the bytes data[offset .. offset+len) into a 32-bit int, reading
 * every byte as unsigned 0..255 and walking the range front to back. The methods share no state
 * and do not call each other, so a caller picks one and must keep using it for values that are
 * compared. Offset and len are not checked, so a range past the array end throws
 * ArrayIndexOutOfBoundsException. A range with len 0 returns the starting value of the method
 * unchanged, e.g. 0 for hashBkdr and 5381 for hashDjb2.
 */
package braralor.com.utils;

public class HashFunctions
{
    public static int hashRollingLong(byte[] data, int offset, int len) {
        final int b = 378551;
        // The state is held in longs and masked to 32 bits after every step, so it acts as an
        // unsigned 32-bit value; the multiplier a also changes with every byte.
        long a = 63689;
        long h = 0;
        final int end = offset+len;
            
        for(int i=offset; i < end; i++) {
            // The product of two values below 2^32 can overflow a signed long, but the mask keeps
            // only the low 32 bits, and those are still exact.
            h = ((h * a) & 0xFFFFFFFFL) + (data[i] & 0xFF);
            // The addition can carry into bit 32; this mask drops the carry again.
            h &= 0xFFFFFFFFL;
            a = (a * b) & 0xFFFFFFFFL;
        }
        // The cast keeps the low 32 bits, so states of 2^31 or more come back as negative ints.
        return (int)h;
    }
    
    public static int hashLongXorShift(byte[] data, int offset, int len) {
        long h = (1315423911);
        final int end = offset+len;

        for(int i=offset; i < end; i++) {
           // Because h was masked and is never negative, h >> 2 acts like an unsigned shift here.
           h ^= ((h << 5) + (data[i] & 0xFF) + (h >> 2));
           h &= 0xFFFFFFFFL;
        }
        return (int)h;
   }
   
   public static int hashPjw(byte[] data, int offset, int len) {
        int h=0;
        int g;
        final int end = offset+len;
        
        for(int i=offset; i < end; i++) {
            h = (h << 4) + ((int)data[i] & 0xFF);
            // g holds the top four bits; when any are set they are folded into bits 4..7 and the
            // mask clears bits 28..31, so the result always stays below 2^28.
            g = h & 0xF0000000;
            if (g != 0) {
                h ^= (g >> 24);
                h &= 0x0FFFFFFF;
            }
        }
        return h;
    }
    
    public static int hashElf(byte[] data, int offset, int len) {
        int h=0;
        int g;
        final int end = offset+len;
        
        for(int i=offset; i < end; i++) {
            h = (h << 4) + ((int)data[i] & 0xFF);
            g = h & 0xF0000000;
            // This differs from hashPjw in one way: only the bits that were in g are cleared, not
            // everything above bit 27.
            if (g != 0) h ^= (g >> 24);
            h &= ~g;
        }
        return h;
    }
    
    public static int hashBkdr(byte[] data, int offset, int len) {
        int h=0;
        final int end = offset+len;
        
        for(int i=offset; i < end; i++) {
            // Int overflow wraps silently, so the result is h*131 + byte taken modulo 2^32.
            h = (h * 131) + ((int)data[i] & 0xFF);
        }
        return h;
    }
    
    public static int hashSdbm(byte[] data, int offset, int len) {
        int h=0;
        final int end = offset+len;
        
        for(int i=offset; i < end; i++) {
            // (h<<6) + (h<<16) - h equals h*65599, so each step is h*65599 + byte, wrapping modulo
            // 2^32.
            h = ((int)data[i] & 0xFF) + (h << 6) + (h << 16) - h;
        }
        return h;
    }
    
    public static int hashDjb2(byte[] data, int offset, int len) {
        int h=5381;
        final int end = offset+len;
        
        for(int i=offset; i < end; i++) {
            // (h<<5) + h is h*33, so one byte of value 1 gives 5381*33 + 1 = 177574.
            h = ((int)data[i] & 0xFF) + ((h << 5) + h);
        }
        return h;
    }
    
    public static int hashRotate(byte[] data, int offset, int len) {
        // Seeding with len makes ranges of different length start from different states.
        int h=len;
        final int end = offset+len;
        
        for(int i=offset; i < end; i++) {
            // h >> 27 is a signed shift, so when h is negative, ones come in from the top instead
            // of the bits wrapping around.
            h = ((h << 5) ^ (h >> 27)) ^ ((int)data[i] & 0xFF);
        }
        return h;
    }   
    
    public static int hashShiftXor(byte[] data, int offset, int len) {
        int h=0;
        final int end = offset+len;
        
        for(int i=offset; i < end; i++) {
            // Each byte moves 7 bits further up per step, so a byte is fully shifted out after
            // five more bytes; only the last five bytes of the range affect the result.
            h = (h << 7) ^ ((int)data[i] & 0xFF);
        }
        return h;
    }
    
    public static int hashFnv1a(byte[] data, int offset, int len) {
        int h=0;
        final int end = offset+len;
        
        for(int i=offset; i < end; i++) {
            // The multiply wraps modulo 2^32 before the byte is XORed into the low bits.
            h = (h * (-2128831035)) ^ ((int)data[i] & 0xFF);
        }
        return h;
    }

    public static int hashAlternating(byte[] data, int offset, int len) {
        int h=0xAAAAAAAA;
        final int end = offset+len;
        
        for(int i=offset; i < end; i++) {
            // parity is taken from the position within the range, not the absolute index
            if (((i - offset) & 1) == 0) {
                // Java binds * before ^, so the byte is multiplied by h>>3 first and the product
                // is then XORed with h<<7.
                h ^= ((h << 7) ^ ((int)data[i] & 0xFF) * (h >> 3));
            } else {
                h ^= (~((h << 11) + (((int)data[i] & 0xFF) ^ (h >> 5))));
            }
        }
        return h;
    }
}
