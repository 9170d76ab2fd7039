package csr.firmware.info;

import card.exception.ConversionException;
import util.ByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a UTF-8 firmware info string. Only the raw text and the name stay available afterwards.
 */
public class CsrFirmwareInfo {

    private String rawInfo = null;
    private String name;

    public CsrFirmwareInfo(byte[] fwInfo) throws ConversionException {

        try {
            rawInfo = new String(fwInfo,"UTF-8");
            // Expects '#', hex digits, whitespace, a 5-128 character name, whitespace and three
            // dot-separated numbers. Optional whitespace and a trailing field for
            // ByteUtil.parseDate follow.
            String pattern = "#(\\p{XDigit}+)\\s([a-z0-9A-Z._-]{5,128})\\s(\\d+)\\.(\\d+)\\.(\\d+)\\s??(.*)";
            Pattern r = Pattern.compile(pattern);

            Matcher m = r.matcher(rawInfo);
            // matches() needs the whole string to fit; anything else throws ConversionException.
            if (m.matches()) {
                // Only the name is kept; the other fields are parsed but not stored.
                m.group(1);
                name = m.group(2);
                // Digit groups beyond int range throw an unchecked NumberFormatException, not
                // ConversionException.
                Integer.parseInt(m.group(3));
                Integer.parseInt(m.group(4));
                Integer.parseInt(m.group(5));
                ByteUtil.parseDate(m.group(6));
            }
            else {
                throw new ConversionException("CsrFirmwareInfo string does not match regular expression.");
            }
        }catch (UnsupportedEncodingException e) {
            throw new ConversionException("CsrFirmwareInfo unsupported fwInfo stirng encoding.");
        }
    }

    public String getRawInfo() {
        return rawInfo;
    }

    public String getName() {
        return name;
    }
}
