package Snow;

class ImnetReader
{
    static int setPageSize(int a, int b, int c)
    {
        return -7;
    }
}
