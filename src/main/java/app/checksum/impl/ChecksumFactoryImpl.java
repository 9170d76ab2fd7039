/*
 * Builds the table-driven CRC implementations, passing the caller's parameters through to their
 * constructors.
 */
package app.checksum.impl;

import app.checksum.Checksum;
import app.checksum.ChecksumFactory;

public class ChecksumFactoryImpl implements ChecksumFactory {

	@Override
	public Checksum createCrc8(int polynomial, int initValue,
			boolean reflectedInput) {

		return new Crc8Checksum(polynomial, initValue, reflectedInput);
	}

	@Override
	public Checksum createCrc16(int initValue, boolean reflectedInput,
			boolean littleEndianChecksum) {

		// Every CRC-16 this factory makes uses polynomial 0x1021, so callers choose only the
		// initial value, reflection and byte order.
		return new Crc16Checksum(0x1021, initValue, reflectedInput,
				littleEndianChecksum);
	}
	
}
