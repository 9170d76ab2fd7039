/*
 * Computes an 8-bit CRC with a 256-entry table built from a configurable polynomial, optionally
 * reflected. When reflection is on, the constructor mirrors the polynomial and initial value
 * before building the table. computeAll runs each byte of every array through one running register
 * and returns a single byte.
 */
package app.checksum.impl;

import app.checksum.Checksum;
import codec.util.Preconditions;

public class Crc8Checksum extends AbstractChecksum implements Checksum {
	
	
	public Crc8Checksum(int polynomial, int initValue, boolean reflected) {
		
		Preconditions.checkUint8(initValue);
		Preconditions.checkUint8(polynomial);
		
		if (reflected) {
			// Reversing 32 bits and shifting right by 24 leaves the mirrored byte, e.g. 0x07
			// becomes 0xE0. The mask drops the sign bits that the signed shift copies in.
			initValue = (Integer.reverse(initValue)>>24) & 0xff;
			polynomial = (Integer.reverse(polynomial)>>24) & 0xff;
			
			this.initValue = initValue;
		} else { //non-reflected
			this.initValue = initValue;
		}
		
		// Assigned after the optional reversal so that buildTable sees the form that matches the
		// shift direction.
		this.polynomial = polynomial;
		
		buildTable(reflected);
	}


	@Override
	public byte[] computeAll(byte[][] data) {
		Preconditions.checkNotNull(data);
		
		int crc = initValue;
		
		for (int outer = 0; outer < data.length; outer++) {
			byte[] current = data[outer];
			Preconditions.checkNotNull(current);
			
			for (byte by : current) {
				crc = (update(crc, by));
			}
		}
		
		// getChecksumLength reports 1, matching this single byte.
		return new byte[] { (byte) crc };
	}

	
	private void buildTable(boolean reflected) {
		if (reflected) {
		
			for (int i = 0; i < table.length; i++) {
				int crc = (0 ^ i) & 0xff;
				
				for (int j = 0; j < 8; j++) {
					boolean lowBitSet = (crc & 0x01) != 0;
					
					crc >>>= 1;
					
					if (lowBitSet) {
						crc = crc ^ polynomial;
					}
				}
				
				// Entries are stored as signed bytes, so update masks with 0xff to get the
				// unsigned value back.
				table[i] = (byte) crc;
			}
		} else {
			for (int i = 0; i < table.length; i++) {
				int crc = (0 ^ i) & 0xff;
				
				for (int j = 0; j < 8; j++) {
					boolean topBitSet = (crc & 0x80) != 0;
					
					crc <<= 1;
					
					if (topBitSet) {
						crc = crc ^ polynomial;
					}
				}
				
				table[i] = (byte) crc; 
			}
		}
		
	}

	private int update(int crc, byte by) {
		// With an 8-bit register the whole register is XORed with the input byte to index the
		// table, and no shift is needed.
		return (table[(crc ^ by) & 0xff] & 0xff);
		
	}

	@Override
	public int getChecksumLength() {
		return 1;
	}
	
	
	// ----- members -----
	
	private final byte[] table = new byte[256];
	private final int initValue;
	/**
	 * The polynomial of the CRC.
	 */
	private final int polynomial;

}
