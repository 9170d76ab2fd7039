package util;

import card.exception.ConversionException;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ByteUtil {
    /** Calculates and returns the 16-bit CRC of a data block, starting from 0xFFFF.
     *
     * @param block The bytes of the data block to calculate the CRC for.
     * @return The CRC for the data block.
     */
    public static int crc16(byte[] block) {
        // char keeps the register unsigned and 16 bits wide, so right shifts bring in zeros and
        // results stay within 0 to 0xFFFF. An empty block returns 0xFFFF.
        char crc = 0xffff;

        for(byte b : block) {
            char tmp;
            // Only the low register byte is mixed with the input byte. The shifts below spread it
            // over all 16 bits without a lookup table.
            char data = (char)(((b & 0xff) ^ crc) & 0xff);
            tmp = (char)((data ^ (data << 4)) & 0xff);
            crc = (char)((crc >> 8) ^ (tmp << 8) ^ (tmp << 3) ^ (tmp >> 4));
        }

        return crc;
    }

    /** Calculates and returns the 8-bit CRC of a data block (reflected polynomial 0x8C, starting
     * from 0).
     *
     * @param block The bytes of the data block to calculate the CRC for.
     * @return The CRC for the data block.
     */
    public static int crc8(byte[] block) {
        // An empty block returns 0. The result is always 0 to 0xFF.
        char crc = 0x00;

        for(byte b : block) {
            crc ^= b & 0xff;
            for(int i = 0; i < 8; i++) {
                char carry = (char)(crc & 1);
                // Shifting right handles the least significant bit first, which is why the
                // polynomial is given in reflected form.
                crc = (char)(crc >> 1);
                if(0 != carry) {
                    crc ^= 0x8c;
                }
            }
        }

        return crc;
    }
    
    /** Concatenates two byte arrays.
     * @param firstBlock The block that leads. Bytes: 0x00 and 0x01.
     * @param secondBlock The block that follows. Bytes: 0x02 and 0x03.
     * @return The new merged buffer. Bytes: 0x00, 0x01, 0x02, and 0x03. 
     */
    public static byte[] concat(byte[] firstBlock, byte[] secondBlock) {
        int firstLength = firstBlock.length;
        int secondLength = secondBlock.length;
        
        byte[] merged = new byte[firstLength + secondLength];
        
        System.arraycopy(firstBlock, 0, merged, 0, firstLength);
        System.arraycopy(secondBlock, 0, merged, firstLength, secondLength);
        
        return merged;
    }
    
    /** Copies one block of memory into another at the given offset. If the destination has less
     * room left than the source holds, only as many bytes as fit are copied.
     * @param source The bytes to copy.
     * @param destination The buffer to copy into.
     * @param destinationOffset The position in the destination to start at.
     * @return The number of bytes copied.
     */
    public static int copyInto(byte[] source, byte[] destination, int destinationOffset) {
        int length = source.length;
        
        // A 4-byte source copied into a 6-byte destination at offset 4 copies only 2 bytes and
        // returns 2.
        if (destination.length - destinationOffset < length) {
            length = destination.length - destinationOffset;
        }
        
        System.arraycopy(source, 0, destination, destinationOffset, length);
        return length;
    }
    
    /** Returns the value of an integer in a byte array. The bytes are read as a big-endian
     * two's-complement number; values that do not fit are truncated to their low 32 bits.
     * @param bytes The bytes to translate into an int.
     * @return The bytes read in as an int.
     */
    public static int bytesToInt(byte[] bytes) {
        // The sign comes from the top bit of the first byte: {0xFF} gives -1 and {0x00, 0xFF}
        // gives 255. An empty array makes BigInteger throw NumberFormatException.
        BigInteger big = new BigInteger(bytes);
        return big.intValue();
    }
    
    /** Reads a uint16 from two bytes in network byte order (big endian).
     * 
     * @param bytes The byte data.
     * @return The uint16.
     */
    public static int readUInt16(byte[] bytes) {
        char value = 0;
        // Only bytes[0] and bytes[1] are read, so {0x12, 0x34} gives 0x1234 = 4660. A shorter
        // array throws ArrayIndexOutOfBoundsException.
        value = (char)((value << 8) + (bytes[0] & 0xff));
        value = (char)((value << 8) + (bytes[1] & 0xff));
        return value;
    }
    
    public static int readUInt16At(byte[] bytes, int offset)
    {
        byte[] buf = new byte[2];
        // Reads bytes[offset] and bytes[offset + 1]. The copy throws if offset + 2 exceeds the
        // array length.
        System.arraycopy(bytes, offset, buf, 0, 2);
        return readUInt16(buf);
    }
    
    /** Encodes a number into a byte array of the specified length. 
     * 
     * @param number The number to be encoded
     * @param length The length of the byte array to return
     * @return The specified number encoded into bytes that can be sent over the wire
     * @throws ConversionException Thrown if the numbers can't be converted into the requested number
     * of bytes
     */
    public static byte[] longToBytes(long number, int length) throws ConversionException
    {
        byte[] buf = new byte[length];
        // put the requested number of 0 bytes in the buffer
        for (int j=0; j<buf.length; j++)
        {
            buf[j] = 0;
        }
        // convert number to bytes, least significant first
        for (int j=0; j<buf.length && number != 0L; j++)
        {
            // Bytes are filled least significant first and reversed afterwards, so
            // longToBytes(0x1234, 3) gives {0x00, 0x12, 0x34}. Zero gives a buffer of zeros, and
            // 0x10000 with length 2 throws.
            buf[j] = (byte)(number & 0xFFL);
            number >>= 8;
        }
        // did we run out of bytes converting the number (a negative number leaves only its sign
        // bits, and the top byte written keeps the sign)
        if (number != 0L && (number != -1L || buf.length == 0 || buf[buf.length - 1] >= 0))
        {
            throw new ConversionException("The requested number can't be encoded in the specified number of bytes.");
        }
        // reverse so bytes are in the correct order
        reverse(buf);
        return buf;
    }
    
    /** Reverses the order of an array of bytes in place.
     * 
     * @param bytes The bytes to reverse.
     */
    public static void reverse(byte[] bytes)
    {
        // An empty array also passes through the loop unchanged. An odd length leaves the middle
        // byte in place.
        if (bytes.length == 1)
        {
            return;
        }
        for (int i=0; i<bytes.length/2; i++)
        {
            byte swap = bytes[i];
            bytes[i] = bytes[bytes.length-1-i];
            bytes[bytes.length-1-i] = swap;
        }
    }
    
    /** Converts a UTF-16 string which is the dateformat dd/MM/yyyy or dd/MM/yyyy HH:mm:ss into a
     * Date object.
     * @param text The date string to parse.
     * @return The result containing a date object, or null for an empty string.
     * @throws ConversionException If the text matches neither format.
     */
    public static Date parseDate(String text) throws ConversionException {
        // A null text throws NullPointerException here rather than returning null.
        if (text.length() == 0) {
            return null;
        }
        
        // define both date formats that may be used.
        DateFormat dfSimple = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat dfVerbose = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date;
        
        // The longer format is tried first because the short pattern also accepts "dd/MM/yyyy
        // HH:mm:ss" text. It would parse the date and silently drop the time.
        try {
            date = dfVerbose.parse(text);
        } catch (ParseException e) {
            try {
                date = dfSimple.parse(text);
            } catch (ParseException ex) {
                throw new ConversionException("Error in parsing date.");
            }
        }
        
        return date;
    }
    
    /** Creates a new sub-array from an existing byte array, preventing accidental buffer overflows
     * @param base The array to copy from.
     * @param offset The position in the base array to start at.
     * @param length The number of bytes to copy.
     * @return The new sub-array.
     * @throws ConversionException If the base array is too short.
     */
    public static byte[] subArray(byte[] base, int offset, int length) throws ConversionException {
        byte[] ret = new byte[length];
        
        // A request reaching past the end of base throws: offset 3 with length 2 on a 4-byte base
        // fails.
        if (base.length - offset < length) {
            throw new ConversionException("Cannot generate substring of deisred length");
        }
        
        System.arraycopy(base, offset, ret, 0, length);
        
        return ret;
    }
}
