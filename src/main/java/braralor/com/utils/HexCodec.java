/*
 * Converts byte arrays to hexadecimal text and back. Every byte becomes two digits, high nibble
 * first, looked up in a 16-entry table. encodeHex and encodeHexString give lowercase by default,
 * while encodeHexLeading and encodeHexRange always give uppercase and shorten the request to the
 * bytes that exist. decodeHex checks its input and throws RuntimeException on odd length or a
 * non-hex character. decodeHexString maps single characters to values in its own way and then
 * joins them in pairs.
 */
package braralor.com.utils;

public class HexCodec
{
    /**
     * A nibble value 0..15 is used directly as the index into this table.
     */
    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static char[] encodeHex(byte[] data) 
    {
        return encodeHexCase(data, true);
    }

    public static char[] encodeHexCase(byte[] data, boolean toLowerCase) 
    {
        return encodeHexWith(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    protected static char[] encodeHexWith(byte[] data, char[] toDigits) 
    {
        final int l = data.length;
        // l << 1 allocates two characters per byte; null data throws NullPointerException at
        // data.length.
        final char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) 
        {
            // The mask comes before the shift because a byte turns into a sign-extended int: 0xAB
            // (-85) & 0xF0 gives 0xA0, and >>> 4 gives 10, which is 'a' or 'A'.
            out[j++] = toDigits[ (0xF0 & data[i]) >>> 4 ];
            out[j++] = toDigits[ 0x0F & data[i] ];
        }
        return out;
    }
    
    public static String encodeHexLeading(byte[] data, int maxlen) 
    {
        if ( data != null )
        {
            // maxlen is capped at the array length; a maxlen of zero or less gives l <= 0 and so
            // the empty result.
            final int l = maxlen > data.length ? data.length : maxlen;
            if ( l > 0 )
            {
                final char[] toDigits = DIGITS_UPPER;
                final char[] out = new char[l << 1];
                for (int i = 0, j = 0; i < l; i++) 
                {
                    out[j++] = toDigits[ (0xF0 & data[i]) >>> 4 ];
                    out[j++] = toDigits[ 0x0F & data[i] ];
                }
                return new String( out );
            }
        }
        // Reached for null data or when nothing is left to encode.
        return new String("");
    }
    
    public static String encodeHexRange(byte[] data, int start, int len) 
    {
        if ( data != null )
        {
            // The length is capped at the bytes after start: with 10 bytes, start 8 and len 5,
            // only 2 bytes become 4 characters. A start at or past the end gives l <= 0; a
            // negative start is not rejected and fails when the array is indexed.
            int l = len > data.length-start ? (data.length-start) : len;
            if ( l > 0 )
            {
                final char[] toDigits = DIGITS_UPPER;
                final char[] out = new char[l << 1];
                for (int i = 0, j = 0; i < l; i++) 
                {
                    out[j++] = toDigits[ (0xF0 & data[i+start]) >>> 4 ];
                    out[j++] = toDigits[ 0x0F & data[i+start] ];
                }
                return new String( out );
            }
        }
        return new String("");
    }
 
    public static String encodeHexString(byte[] data) 
    {
        return encodeHexStringCase(data, true);
    }

    public static String encodeHexStringCase(byte[] data, boolean toLowerCase) 
    {
        return encodeHexStringWith(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    protected static String encodeHexStringWith(byte[] data, char[] toDigits) 
    {
        return new String( encodeHexWith(data, toDigits) );
    }


    // decoders

    public static byte[] decodeHex(char[] data) 
    {
        final int len = data.length;
        // Each byte needs exactly two digits, so odd input is rejected before anything is
        // allocated.
        if (( len & 0x01 ) != 0) 
        {
            throw new RuntimeException("Odd number of characters.");
        }
        final byte[] out = new byte[len >> 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; j < len; i++) 
        {
            // Character.digit accepts both letter cases; j is passed only so the error message can
            // name the bad position.
            int f = toHexDigit(data[j], j) << 4;
            j++;
            f = f | toHexDigit(data[j], j);
            j++;
            // f is in 0..255, and the cast turns values above 127 into negative bytes, the reverse
            // of the masking in encodeHexWith.
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    protected static int toHexDigit(char ch, int index) 
    {
        final int digit = Character.digit(ch, 16);
        if (digit == -1) 
        {
            throw new RuntimeException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }




    /**
     * Round-trips a string through encodeHexString and decodeHex, using the platform default
     * charset for both getBytes and new String, and prints the result.
     */
    public static void selfTest(String[] args) 
    {
        String text = "";
        String hex = encodeHexString(text.getBytes());
        String word = new String(decodeHex(hex.toCharArray()));

        System.out.println("" + "");
        System.out.println(""+hex);
        System.out.println(""+word);
    }

    /**
     * Builds length bytes from the first 2*length characters; a shorter str makes the second loop
     * throw ArrayIndexOutOfBoundsException, and characters after that are converted but not used.
     */
    public static byte[] decodeHexString(String str, int length) 
    {
        byte[] md = new byte[length];

        char[] hex_char_buffer = str.toCharArray();

        byte[] hex_int_buffer = new byte[hex_char_buffer.length];


        for ( int i=0 ; i<hex_char_buffer.length ; ++i )
        {
            if ( String.valueOf(hex_char_buffer[i]).equalsIgnoreCase("") )
            {
                hex_int_buffer[i] = 10;
            } else
            if ( String.valueOf(hex_char_buffer[i]).equalsIgnoreCase("") )
            {
                hex_int_buffer[i] = 11;
            } else
            if ( String.valueOf(hex_char_buffer[i]).equalsIgnoreCase("") )
            {
                hex_int_buffer[i] = 12;
            } else
            if ( String.valueOf(hex_char_buffer[i]).equalsIgnoreCase("") )
            {
                hex_int_buffer[i] = 13;
            } else
            if ( String.valueOf(hex_char_buffer[i]).equalsIgnoreCase("") )
            {
                hex_int_buffer[i] = 14;
            } else
            if ( String.valueOf(hex_char_buffer[i]).equalsIgnoreCase("") )
            {
                hex_int_buffer[i] = 15;
            } else
            {
                // Byte.parseByte throws NumberFormatException for any character that is neither
                // matched above nor a decimal digit.
                hex_int_buffer[i] = Byte.parseByte(String.valueOf(hex_char_buffer[i]));
            }
        }


        for( int i=0 ; i<length ; ++i )
        {
            int j = i*2;
                // Characters j and j+1 are the high and low nibble; byte wrap still gives the
                // right bits, e.g. 15 and 15 give (byte)240 = -16, plus 15 = -1, which is 0xFF.
                md[i]   = (byte)( (byte)(hex_int_buffer[j]*16)
                        + (byte)hex_int_buffer[j+1] ) ;
        }
        return md;
    }
}
