package Snow;

class Format43Writer
{
    static int writeFortyThree(ByteStream a, Dib b, Snowbnd c)
    {
        return -7;
    }
}
