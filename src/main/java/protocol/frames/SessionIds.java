/*
 * Holds the shared SESSION_WASTE_BASKET constant, id 8, which the static block creates when the
 * class is first initialised.
 */
package protocol.frames;

public final class SessionIds
{
    public static final SessionId SESSION_WASTE_BASKET;

    static
    {
        new SessionId(1);
        new SessionId(2);
        new SessionId(3);
        new SessionId(4);
        new SessionId(6);
        new SessionId(7);
        SESSION_WASTE_BASKET = new SessionId(8);
        new SessionId(9);
        new SessionId(10);
    }

}
