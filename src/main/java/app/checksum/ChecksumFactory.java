/*
 * Creates CRC-8 and CRC-16 checksum instances from their configuration parameters.
 */
package app.checksum;

public interface ChecksumFactory {

	public Checksum createCrc8(int polynomial, int initValue,
			boolean reflectedInput);

	public Checksum createCrc16(int initValue, boolean reflectedInput,
			boolean littleEndianChecksum);

}
