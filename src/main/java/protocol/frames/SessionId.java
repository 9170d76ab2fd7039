/*
 * Immutable session id limited to 1 through 0xfffe, shown in both decimal and hex by toString.
 */
package protocol.frames;

import app.reflect.ReflectiveBase;
import app.util.hex.HexCodec;
import codec.util.Preconditions;

public class SessionId extends ReflectiveBase
{
    private final int value;

    public SessionId( int value )
    {
        Preconditions.checkRange(value, 1, 0xfffe);

        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Falls back to the inherited string if building the hex form throws a RuntimeException, so a
     * failure in that conversion does not escape toString.
     */
    @Override
    public String toString()
    {
        try
        {
            return "[class=" + getClass().getSimpleName() + ",value=" + value + "(" + HexCodec.uint16ToHex(value) + ")]";
        }catch (RuntimeException re)
        {
            return super.toString();
        }
    }
}
