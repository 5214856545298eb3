package Snow;

class ImageTransforms
{
    static int flipBitmapX(Snowbnd a)
    {
        return -7;
    }

    static int flipBitmapY(Snowbnd a)
    {
        return -7;
    }

    static int invertBitmap(Snowbnd a)
    {
        return -7;
    }

    static int resizeBitmap(Snowbnd a, int b, int c)
    {
        return -7;
    }

    static int resizeBitmapBicubic(Snowbnd a, int b, int c)
    {
        return -7;
    }
}
