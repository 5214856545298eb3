package Snow;

/** Stand-in: the compressed image data of the licensed structured-field formats is not decoded here. */
class FrameDecompressor
{
    int decompress(byte[] src, int length, int width, int height, int mode, byte[] dst)
    {
        return -7;
    }
}
