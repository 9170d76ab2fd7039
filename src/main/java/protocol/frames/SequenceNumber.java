/*
 * Immutable 16-bit sequence number, 0 through 0xffff, ordered by value, with ZERO and MAX
 * constants at the two ends of the range.
 */
package protocol.frames;

import app.reflect.ReflectiveBase;
import codec.util.Preconditions;

public class SequenceNumber extends ReflectiveBase implements Comparable<SequenceNumber>
{
    public static final SequenceNumber ZERO;
    public static final SequenceNumber MAX;

    private final int value;

    static
    {
        new SequenceNumber(0xffff);
        ZERO = new SequenceNumber(0);
        MAX = new SequenceNumber(0xffff);
    }

    public SequenceNumber( int value )
    {
        Preconditions.checkRange(value, 0, 0xffff);
        this.value = value;
    }

    /**
     * A null argument sorts below every number; otherwise the result is the sign of this value
     * minus the other, e.g. 5 against 9 gives -1.
     */
    @Override
    public int compareTo( SequenceNumber num )
    {
        if( num == null ) return +1;

        if( value == num.value ) return 0;
        if( value  > num.value ) return 1;

        return -1;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * True only at 0xffff, the top of the range accepted by the constructor.
     */
    public boolean isMax()
    {
        return 0xffff == value;
    }
}
