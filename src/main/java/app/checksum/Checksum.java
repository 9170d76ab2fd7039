package app.checksum;

/**
 * Simple API to compute a checksum.
 *
 */
public interface Checksum {

	byte[] compute(byte[] data);

	/**
	 * The implementations here feed the arrays in order as one continuous stream.
	 */
	byte[] computeAll(byte[][] data);

	int getChecksumLength();

}
