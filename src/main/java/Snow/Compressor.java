package Snow;

import java.awt.image.BufferedImage;

/** CCITT G4 (T.6) coding of an image's rows, taken from the one strip the JDK's TIFF writer makes. */
final class Compressor
{
    /** The G4 data of image. */
    static byte[] g4(BufferedImage image)
    {
        ByteStream tiff = new ByteStream();
        // A byte a pixel holds G4's worst case (about seven bits a pixel) and the TIFF around it.
        byte[] file = new byte[image.getWidth() * image.getHeight() + 4096];
        tiff.open(file, Defines.OS_IO_EXIST);
        if (TiffWriter.write(tiff, image, 0, 0, 10) < 0)
            return null;
        byte[] data = java.util.Arrays.copyOf(file, tiff.size());
        int[] offset = new int[1], length = new int[1];
        if (TiffReader.getTag(data, 273, offset, null, 0, 0) != 1 || TiffReader.getTag(data, 279, length, null, 0, 0) != 1)
            return null;
        return java.util.Arrays.copyOfRange(data, offset[0], offset[0] + length[0]);
    }

    /** Writes the G4 data of src's rows to out; returns its length or a negative code. */
    static int compressRows(ByteStream out, Dib dib, Snowbnd src, int first, int coding)
    {
        BufferedImage image = ImageIoEncoder.image(dib, src::getRow);
        byte[] data = image == null ? null : g4(image);
        if (data == null)
            return -9;
        return out.write(data, 0, data.length) == data.length ? data.length : -9;
    }
}
