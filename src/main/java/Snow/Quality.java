package Snow;

class Quality
{
    static int setCompQuality(int a)
    {
        return -7;
    }

    static int setJpgInterleave(int a, int b)
    {
        return -7;
    }
}
