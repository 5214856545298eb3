package Snow;

class ImageDataWriter
{
    static int write(ByteStream a, Dib b, Snowbnd c)
    {
        return -7;
    }
}
