/*
 * Immutable protocol version number restricted to 1 through 7, ordered numerically, with V2 as the
 * shared constant.
 */
package protocol.frames;

import app.reflect.ReflectiveBase;
import codec.util.Preconditions;

public class ProtocolVersion extends ReflectiveBase implements Comparable<ProtocolVersion>
{
    public static final ProtocolVersion V2;

    private final int number;

    static
    {
        new ProtocolVersion(1);
        V2 = new ProtocolVersion(2);
    }

    public ProtocolVersion( int number )
    {
        Preconditions.checkRange(number, 1, 0x7);

        this.number = number;
    }

    /**
     * Null counts as lower than any version, so comparing against null returns +1; otherwise e.g.
     * version 2 against 1 returns 1 and equal numbers return 0.
     */
    @Override
    public int compareTo( ProtocolVersion version )
    {
        if( version == null ) return +1;

        if( number == version.number ) return 0;
        if( number  > version.number ) return 1;

        return -1;
    }

    public int getNumber()
    {
        return number;
    }
}
