/*
 * Computes a 16-bit CRC over one or more byte arrays using a 256-entry lookup table. The
 * constructor validates the parameters, bit-reverses the polynomial and initial value when input
 * is reflected, and then fills the table. computeAll chains every array through one running value,
 * so splitting data across arrays gives the same result as one concatenated array. The final value
 * becomes two bytes in the configured order.
 */
package app.checksum.impl;

import app.checksum.Checksum;
import codec.util.Preconditions;

/**
 * Implements a table-driven 16-bit CRC calculation with configurable
 * polynomial and initial value, optionally with reflected input. The result
 * is converted to two bytes whose order is selected by the
 * <tt>little-endian</tt> flag.
 * 
 * 
 */
public class Crc16Checksum extends AbstractChecksum
implements Checksum 
{

	public Crc16Checksum(int polynomial, int initialValue,
			boolean reflected, boolean littleEndian) {
		
		Preconditions.checkUint16(polynomial);
		Preconditions.checkUint16(initialValue);
		
		if (reflected) {
			// Integer.reverse mirrors all 32 bits, and >>>16 brings the mirrored low half back
			// down, e.g. 0x1021 becomes 0x8408.
			this.polynomial = (Integer.reverse(polynomial)>>>16) & 0xffff;
			this.initValue = (Integer.reverse(initialValue)>>>16) & 0xffff;
			
		} else { //non-reflected
			this.polynomial = polynomial;
			this.initValue = initialValue;
		}
		
		this.littleEndian = littleEndian;
		this.reflected = reflected;
		
		// Must run after the fields are assigned, because buildTable reads the already reflected
		// polynomial.
		buildTable(reflected);
		
	}

	@Override
	public byte[] computeAll(byte[][] data) {
		Preconditions.checkNotNull(data);
		
		// With no arrays, or only empty ones, the result is just the (possibly reflected) initial
		// value.
		int crc = initValue;
		
		for (int outer = 0; outer < data.length; outer++) {
			byte[] current = data[outer];
			Preconditions.checkNotNull(current);
			
			for (byte by : current) {
				if (reflected) {
					crc = updateReversed(crc, by);	
				} else {
					crc = updateForward(crc, by);
					
				}				
			}
		}
		
		// getChecksumLength reports 2 to match the two bytes produced here.
		return ChecksumBytes.toBytes(crc, littleEndian);
	}

	private void buildTable(boolean reflected) {
		if (reflected) {
			for (int i = 0; i < table.length; i++) {
				int crc = i;
				
				for (int j = 0; j < 8; j++) {
					// The reflected variant shifts right and applies the polynomial whenever a 1
					// bit drops off the low end.
					boolean lowBitSet = (crc & 0x01) != 0;
					
					crc >>>= 1;
					
					if (lowBitSet) {
						crc = crc ^ polynomial;
					}
				}
				
				table[i] = crc & 0xffff;
			}
		} else { //forward
			for (int i = 0; i < table.length; i++) {
				int crc = 0;
				
				// The forward variant feeds the index bits in MSB first into a zero register,
				// applying the polynomial when the register's top bit and the input bit differ.
				for (int j = 0x80; j > 0; j >>= 1) {
					boolean topBitSet = (crc & 0x8000) != 0;
					boolean inputBitSet = (i & j) != 0;
					
					crc <<= 1;
					
					if (topBitSet != inputBitSet) {
						crc = crc ^ polynomial;
					}
				}
				
				table[i] = crc & 0xffff; 
			}
		}
		
	}

	
	/**
	 * Combines the register's high byte with the input byte to pick a table entry, shifts the
	 * register up one byte, and masks back to 16 bits.
	 */
	private int updateForward(int crc, byte by) {
		return  ((crc

				<< 8

				^ table[((by ^ (crc >> 8)) & 0xff)]
				
				)
				
				& 0xffff) // no overflow above 16 bits
				;
	}

	/**
	 * Reflected update: the low byte selects the table entry, and the register shifts down one
	 * byte, so no high bits need masking before the XOR.
	 */
	private int updateReversed(int crc, byte by) {
		return (((crc>>>8) & 0xff)
				^ table[(by ^ crc) & 0xff])
				& 0xffff;
	}

	@Override
	public int getChecksumLength() {
		return 2;
	}

	// ----- members -----
	private final int[] table = new int[256];
	private final boolean littleEndian;
	private final boolean reflected;
	
	/**
	 * The CRC polynomial; stored bit-reversed if the input is reflected.
	 * 
	 * @see #reflected
	 */
	private final int polynomial;
	private final int initValue;

}
