package app.checksum.impl;

/**
 * Converts a 16-bit checksum value to its two bytes.
 *
 */
public final class ChecksumBytes {

	public static byte[] toBytes(int value, boolean littleEndian) {
		
		byte[] bytes = new byte[2];
		
		for (int i = 0; i < bytes.length; i++) {
			int offs = i*8;
			
			if (littleEndian) {
				bytes[i] = (byte) ((value >> offs) & 0xff);
				
			} else {
				// Offsets 0 then 8 shift by 8 then 0, so 0x1234 gives {0x12, 0x34}.
				bytes[i] = (byte) ((value >> ((8 - offs))) & 0xff);
				
			}
			
		}
		
		
		return bytes;
	}

}
