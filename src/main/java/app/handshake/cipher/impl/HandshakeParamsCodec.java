/*
 * Encodes and decodes key exchange parameters as a 2-byte big-endian suite number followed by an
 * optional raw key that fills the rest of the buffer.
 */
package app.handshake.cipher.impl;

import app.handshake.constants.ByteOrderConfig;
import app.handshake.frame.KeyExchangeParams;
import app.handshake.frame.UnsignedShort;
import app.handshake.cipher.HandshakeParser;
import app.codec.base.GenericCodec;
import app.buffer.core.Buffer;
import app.buffer.core.WritableBuffer;
import app.buffer.error.ConversionException;
import app.buffer.error.SizeMismatchException;
import codec.util.Endianness;
import codec.bytes.ByteString;

public class HandshakeParamsCodec extends GenericCodec<KeyExchangeParams> implements HandshakeParser {
	private static final Endianness byteOrder = ByteOrderConfig.BYTE_ORDER;
	
	@Override
	protected KeyExchangeParams doDecode(Buffer input)
			throws SizeMismatchException, ConversionException {
		// Input shorter than two bytes fails here, before anything is read.
		checkAvailable(input, 2);
		
		UnsignedShort suite;
		try{
			suite = new UnsignedShort(input.readShort(byteOrder));
		} catch (IllegalArgumentException ex) {
			throw new ConversionException(ex);
		}
		
		// There is no length prefix: every remaining byte is key. For example, bytes 00 10
		// followed by 65 more give suite 16 and a 65-byte key, while just 00 10 gives no key.
		if(input.remaining() > 0) {
			final ByteString key = input.readSlice(input.remaining());
			return new KeyExchangeParams(suite, key);
		} else return new KeyExchangeParams(suite);
	}

	@Override
	protected void doEncode(KeyExchangeParams params,
			WritableBuffer output) {
		output.writeShort(params.getSuite().getValue(), byteOrder);
		// An empty key writes nothing after the suite, and that decodes back to the one-argument
		// form.
		if(params.hasKey()) {
			output.append(params.getKey());
		}
	}
}
