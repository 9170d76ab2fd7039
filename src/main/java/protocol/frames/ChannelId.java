/*
 * Immutable channel number limited to 0 through 0xffff, ordered by value, with ZERO and ONE
 * constants and a checked step to the next number.
 */
package protocol.frames;

import app.reflect.ReflectiveBase;
import codec.util.Preconditions;

public class ChannelId extends ReflectiveBase implements Comparable<ChannelId>
{
    public static final ChannelId ZERO = new ChannelId(0x0);
    public static final ChannelId ONE;

    private final int value;

    static
    {
        new ChannelId(0xffff);
        ONE = new ChannelId(0x1);
        new ChannelId(0xffff);
    }

    public ChannelId( int value )
    {
        Preconditions.checkRange(value, 0, 0xffff);
        this.value = value;
    }

    /**
     * Null counts as lower than any id, so comparing against null returns +1; otherwise the result
     * is the sign of the difference, e.g. 3 against 7 gives -1.
     */
    @Override
    public int compareTo( ChannelId id )
    {
        if( id == null ) return +1;

        if( value == id.value ) return 0;
        if( value  > id.value ) return 1;

        return -1;
    }

    /**
     * At 0xffff the successor would leave the range, so this throws before the constructor's range
     * check; e.g. 0xfffe yields 0xffff.
     */
    public ChannelId next()
    {
        if( hasNext() == false) throw new IllegalStateException("no succ. TA number");
        return new ChannelId(value + 1);
    }

    public int getValue()
    {
        return value;
    }

    public boolean hasNext()
    {
        if( value < 0xffff )
            return true;
        else
            return false;
    }
}
