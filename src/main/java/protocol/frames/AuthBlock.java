/*
 * Immutable holder of three byte strings, a key, a nonce and a tag, whose lengths are checked once
 * when the block is built.
 */
package protocol.frames;

import app.reflect.ReflectiveBase;
import codec.bytes.ByteString;
import codec.util.Preconditions;

public class AuthBlock extends ReflectiveBase
{
    protected final ByteString key;
    protected final ByteString nonce;
    protected final ByteString tag;

    public AuthBlock( ByteString key, ByteString nonce, ByteString tag )
    {
        // Each part is null-checked before its length is read, so a null argument is caught by the
        // null check rather than by calling length() on it; the key may be up to 0xffff (65535)
        // bytes, the nonce and tag up to 64.
        Preconditions.checkNotNull(key);
        Preconditions.checkRange(key.length(), 0, 0xffff);
        Preconditions.checkNotNull(nonce);
        Preconditions.checkRange(nonce.length(), 0, 64);
        Preconditions.checkNotNull(tag);
        Preconditions.checkRange(tag.length(), 0, 64);

        this.key = key;
        this.nonce = nonce;
        this.tag = tag;
    }

    public ByteString getTag()
    {
        return tag;
    }

    public int getTagLength()
    {
        return tag.length();
    }

    public ByteString getKey()
    {
        return key;
    }

    public int getKeyLength()
    {
        return key.length();
    }

    public ByteString getNonce()
    {
        return nonce;
    }

    public int getNonceLength()
    {
        return nonce.length();
    }

}
