package Snow;

class PclReader
{
    static int getPageCount(ByteStream a)
    {
        return -7;
    }

    static int setPclInput(int a, int b)
    {
        return -7;
    }
}
