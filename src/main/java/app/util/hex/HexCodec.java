/*
 * Converts between hex text and byte arrays. Decoding reads two characters per byte through
 * hexDigitValue and throws IllegalArgumentException on bad length or digits. Encoding masks each
 * value, turns it into zero-padded uppercase digits with toPaddedHex, and adds prefixes and
 * separators in toHexFormatted. toHex and toHexRange fix the format to bracketed, comma-separated
 * 0x items. The uint formatters return marker strings for out-of-range input instead of throwing.
 */
package app.util.hex;

import static codec.util.Preconditions.checkNonNegative;
import static codec.util.Preconditions.checkNotNull;

import java.util.Arrays;
import java.util.regex.Pattern;

@SuppressWarnings("WeakerAccess")
public final class HexCodec {

    /**
     * Matches only a lowercase 0x, wherever it appears in the string.
     */
    private static final Pattern hexPrefixPattern = Pattern.compile("0x");

    private static final Pattern nonHexPattern = Pattern.compile("[^0-9a-fA-F]");

    private static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',
            'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
            'W', 'X', 'Y', 'Z'
    };

    /**
     * Prefixes are removed before non-hex characters, so each 0 of a 0x goes with it; "0x1F, 0x2A"
     * becomes 1F2A.
     */
    public static String sanitizeHex(String hexString) {
        checkNotNull(hexString);
        hexString = hexPrefixPattern.matcher(hexString).replaceAll("");
        return nonHexPattern.matcher(hexString).replaceAll("");
    }

    /**
     * Character.digit returns -1 for a non-hex character, which the range check rejects; for
     * example, 'b' gives 11.
     */
    public static byte hexDigitValue(char digit) {
        int value = Character.digit(digit, 16);
        if (value < 0 || 15 < value) {
            throw new IllegalArgumentException("unexpected character: " + digit);
        }
        return (byte) value;
    }

    /**
     * Sanitizes first, then requires exactly byteCount bytes: with byteCount 2, "0x1F2A" decodes
     * to two bytes, while 1F2A3B fails as too long.
     */
    public static byte[] decodeHexFixed(String hexString, int byteCount) {
        hexString = sanitizeHex(hexString);
        return decodeHexBytes(hexString, byteCount, true);
    }

    /**
     * Does not sanitize; the byte count is half the length rounded down, so the odd-length ABC
     * expects 1 byte and then fails the strict too-long check.
     */
    public static byte[] decodeHex(String hexString) {
        checkNotNull(hexString);
        return decodeHexBytes(hexString, hexString.length() / 2, true);
    }

    public static byte[] decodeHexBytes(String hexString, int expectedBytes, boolean strictCheckLength) {
        checkNotNull(hexString);
        int hexLength = hexString.length();
        int minHexLength = expectedBytes * 2;
        if (hexLength < minHexLength) {
            throw new IllegalArgumentException("the argument 'hexString' is too short" +
                    " - exp: " + minHexLength + ", got: " + hexLength);
        }
        // With strictCheckLength false, characters beyond the first expectedBytes*2 are ignored.
        if (strictCheckLength && hexLength > minHexLength) {
            throw new IllegalArgumentException("the argument 'hexString' is too long" +
                    " - exp: " + minHexLength + ", got: " + hexLength);
        }
        byte[] values = new byte[expectedBytes];
        int i, j;
        char digit0, digit1;
        byte value;
        for (i = 0, j = 0; i < expectedBytes; ++i, j += 2) {
            try {
                digit0 = hexString.charAt(j);
                digit1 = hexString.charAt(j + 1);
                // The high digit goes into the upper nibble and the low digit is ORed into the
                // lower; F and F give 0xFF, stored as byte -1.
                value = (byte) ((hexDigitValue(digit0) & 0x0F) << 4);
                value |= hexDigitValue(digit1) & 0x0F;
                values[i] = value;
            } catch (Exception e) {
                throw new IllegalArgumentException("the argument 'hexString' is not valid", e);
            }
        }
        return values;
    }

    public static String toHex(byte[] bytes) {
        int offset = 0;
        // A null array gives count 0, and the output is [null].
        int count = (bytes != null) ? bytes.length : 0;
        return toHexRange(bytes, offset, count);
    }

    public static String toHexRange(byte[] bytes, int offset, int count) {
        String prefix = "[";
        String suffix = "]";
        String itemPrefix = "0x";
        String separator = ", ";
        return toHexFormatted(bytes, offset, count, prefix, suffix, itemPrefix, separator);
    }

    public static String toHexFormatted(byte[] bytes, int offset, int count,
                                        String prefix, String suffix, String itemPrefix, String separator) {
        char[] digits;
        int i, bytesLen;
        bytesLen = (bytes != null) ? bytes.length : 0;

        int prefixLen = (prefix != null) ? prefix.length() : 0;
        int suffixLen = (suffix != null) ? suffix.length() : 0;
        int itemPrefixLen = (itemPrefix != null) ? itemPrefix.length() : 0;
        int separatorLen = (separator != null) ? separator.length() : 0;

        /* format: prefix item_prefix item separator item_prefix item suffix */
        int capacity = prefixLen + suffixLen + bytesLen * (itemPrefixLen + 2 + separatorLen);
        // Capacity is only an initial size, estimated from the whole array rather than the range.
        StringBuilder stringBuilder = new StringBuilder(capacity);

        if (prefixLen > 0) stringBuilder.append(prefix);
        if (bytes == null) {
            stringBuilder.append("null");
        } else {
            int end = offset + count;
            for (i = offset; i < end; i++) {
                digits = toPaddedHex(bytes[i] & 0xFF, 1);
                if (itemPrefixLen > 0) stringBuilder.append(itemPrefix);
                stringBuilder.append(digits);

                // end is exclusive, so no separator follows the last item.
                if (separatorLen > 0 && (i < end - 1)) {
                    stringBuilder.append(separator);
                }
            }
        }
        if (suffixLen > 0) stringBuilder.append(suffix);
        return stringBuilder.toString();
    }

    /**
     * Pads to four digits: 0x1A2 formats as 0x01A2, and -1 or 0x10000 returns the marker string.
     */
    public static String uint16ToHex(int unsignedShort) {
        if (unsignedShort < 0 || 0xFFFF < unsignedShort)
            return "[invalid uint16]";
        char[] digits = toPaddedHex(unsignedShort, 2);
        return "0x" + new String(digits);
    }

    public static String uint8ToHex(int unsignedByte) {
        if (unsignedByte < 0 || 0xFF < unsignedByte)
            return "[invalid uint8]";
        char[] digits = toPaddedHex(unsignedByte, 1);
        return "0x" + new String(digits);
    }

    public static String byteToHex(byte value) {
        char[] digits = toPaddedHex(value & 0xFF, 1);
        return new String(digits);
    }

    /**
     * Fills exactly 2*minLengthBytes digits from the right, one nibble per step, so higher bits
     * are dropped; every caller passes a masked or range-checked value. For 0x1F at width 1, the
     * steps give F, then 1.
     */
    private static char[] toPaddedHex(long longValue, int minLengthBytes) {
        checkNonNegative(minLengthBytes);
        final char[] digits = new char[2 * minLengthBytes];
        Arrays.fill(digits, '0');
        int i = digits.length - 1, d;
        while (i >= 0) {
            d = (int) (longValue & 0xF);
            longValue = longValue >> 4;
            digits[i] = hexDigits[d];
            --i;
        }
        return digits;
    }

}
