/*
 * Binary codec type for data frames that adds nothing beyond BinaryCodec.
 */
package protocol.spi;

import app.buffer.BinaryCodec;
import protocol.frames.DataFrame;

public interface DataFrameSink extends BinaryCodec<DataFrame>
{
}
