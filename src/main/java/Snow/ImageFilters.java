package Snow;

class ImageFilters
{
    static int deskewBitmap(Snowbnd a, int b)
    {
        return -7;
    }

    static int despeckleBitmap(Snowbnd a, int b)
    {
        return -7;
    }

    static int eraseRect(Snowbnd a, int b, int c, int d, int e, int f, int g, int h)
    {
        return -7;
    }

    static int fillPattern(Snowbnd a, int b, int c, int d, int e, int f, int g, int h, int i, byte[] j)
    {
        return -7;
    }

    static int getDeskewAngle(Snowbnd a, int[] b, int c, int d)
    {
        return -7;
    }

    static int makeThumbnailColor(Snowbnd a, int b, int c)
    {
        return -7;
    }

    static int makeThumbnailMono(Snowbnd a, int b, int c)
    {
        return -7;
    }

    static int mergeBlock(Snowbnd a, Snowbnd b, int c, int d, int e)
    {
        return -7;
    }

    static int promoteTo24(Snowbnd a)
    {
        return -7;
    }

    static int rgbToCmyk(Snowbnd a)
    {
        return -7;
    }

    static int rotateBitmap(Snowbnd a, int b)
    {
        return -7;
    }

    static int shiftBitmap(Snowbnd a, int b, int c)
    {
        return -7;
    }
}
