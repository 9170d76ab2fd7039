package app.codec.base;

import app.buffer.core.Buffer;
import app.buffer.error.BufferException;

public abstract class StrictBase extends EncoderBase {

	protected boolean strict = true;
	
	/**
	 * Rejects only when strict; a non-strict codec accepts trailing bytes silently.
	 */
	protected void checkNoRemaining(Buffer decoder) throws BufferException {
		if (strict && decoder.remaining() > 0) {
			String message = "overfull buffer - remaining bytes: "
					+ decoder.remaining();
			throw new BufferException(message);
		}
	}

	/**
	 * Sets whether this codec should be strict or not. Default is <tt>true</tt>
	 * .
	 */
	public void setStrict(boolean strict) {
		this.strict = strict;
	}

}
