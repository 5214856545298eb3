package Snow;

class OverlayHandler
{
    static int overlayFlag;
    static byte[] extractText(ByteStream a, int b, int[] c, int[] d)
    {
        return null;
    }

    static int setOverlayParameters(String a)
    {
        return -7;
    }

    static int setOverlayPath(String a)
    {
        return -7;
    }
}
