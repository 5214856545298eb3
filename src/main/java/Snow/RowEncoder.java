package Snow;

class RowEncoder
{
    static int encodeGifRows(byte[] a, int b, int c, ArchiveReader d, ByteStream e, Snowbnd f)
    {
        return -7;
    }

    static int encodeRow(byte[] a, int b, int c, ArchiveReader d, ByteStream e, Snowbnd f)
    {
        return -7;
    }
}
