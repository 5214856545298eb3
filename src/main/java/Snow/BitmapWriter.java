package Snow;

class BitmapWriter
{
    static int data(MonoBuffer a, int b, int c, int d, byte[] e, ByteStream f)
    {
        return -7;
    }

    static int end(MonoBuffer a)
    {
        return -7;
    }

    static int free(MonoBuffer a)
    {
        return -7;
    }
}
