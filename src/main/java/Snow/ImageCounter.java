package Snow;

class ImageCounter
{
    static int getPageCount(ByteStream a)
    {
        return -7;
    }
}
