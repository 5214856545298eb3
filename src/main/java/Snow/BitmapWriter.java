package Snow;

/**
 * Stand-in for the JBIG1 encoder under save code 66, which no package serves and which would
 * outgrow its callers: it answers -7 and writes nothing.
 */
final class BitmapWriter
{
    static int data(MonoBuffer state, int width, int height, int planes, byte[] packed, ByteStream out)
    {
        return -7;
    }

    static int end(MonoBuffer state)
    {
        return -7;
    }

    static int free(MonoBuffer state)
    {
        return -7;
    }
}
