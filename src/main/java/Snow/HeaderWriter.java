package Snow;

/** Sets up the row-read state of an image stored as rows before writers read it. */
final class HeaderWriter
{
    static int writeHeader(Snowbnd image)
    {
        image.rowStride = ImageUtil.rowBytes(image.dis_width, image.dis_dib.header.biBitCount);
        return 0;
    }
}
