package Snow;

/** JPEG (DCT) data of an image's rows, written at the stream's position. */
final class ImageDataWriter
{
    static int write(ByteStream out, Dib dib, Snowbnd src)
    {
        return ImageIoEncoder.write(out, dib, src, "jpeg");
    }
}
