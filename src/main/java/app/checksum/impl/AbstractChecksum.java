/*
 * Implements single-array compute by passing it to computeAll as a one-element batch.
 */
package app.checksum.impl;

import app.checksum.Checksum;

public abstract class AbstractChecksum implements Checksum {

	
	@Override
	public byte[] compute(byte[] data) {
		return this.computeAll(new byte[][] { data });
		
	}



}
