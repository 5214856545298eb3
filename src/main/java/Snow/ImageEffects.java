package Snow;

class ImageEffects
{
    static int antiqueEffect(Snowbnd a)
    {
        return -7;
    }

    static int colorGray(Snowbnd a)
    {
        return -7;
    }

    static int removeRedEye(Snowbnd a, int b, int c, int d, int e)
    {
        return -7;
    }
}
