package Snow;

/**
 * Class for writing Windows '3.x' bitmaps (2.x/NT Presentation Manager bitmaps are not supported)
 * to a byte stream.
 */

final class BmpWriter
{
    /**
     * Writes the file header, info header, palette (below 24 bpp) and pixel rows. Returns 0 on
     * success, -9 when the stream reports an error, or getRow's negative status.
     */
    static int write(ByteStream output, Dib image, Snowbnd in)
    {
        int rowsize;

        /* Compute the row size */

        rowsize = ImageUtil.rowBytes(image.header.biWidth, image.header.biBitCount);

        /* Generate the File Header */

        BitmapFileHeader fileh;

        fileh = new BitmapFileHeader();
        // Written as little-endian, 0x4D42 gives the bytes 'B','M' that open every BMP file.
        fileh.bfType = 0x4D42;
        fileh.bfReserved1 = 0;
        fileh.bfReserved2 = 0;
        // info header (40 bytes) + color table + file header (14 bytes)
        fileh.bfOffBits = 40 + ImageUtil.colorTableSize(image.header) + 14;
        // For example, 54 header bytes plus 10 rows of 32 bytes gives a bfSize of 374.
        fileh.bfSize = fileh.bfOffBits + rowsize * image.header.biHeight;

        // BMP fields are little-endian, so every field goes through ByteSwap.swap before it is
        // written.
        fileh.bfType = ByteSwap.swap(fileh.bfType);
        fileh.bfSize = ByteSwap.swap(fileh.bfSize);
        fileh.bfReserved1 = ByteSwap.swap(fileh.bfReserved1);
        fileh.bfReserved2 = ByteSwap.swap(fileh.bfReserved2);
        fileh.bfOffBits = ByteSwap.swap(fileh.bfOffBits);

        output.writeShort(fileh.bfType);
        output.writeInt(fileh.bfSize);
        output.writeShort(fileh.bfReserved1);
        output.writeShort(fileh.bfReserved2);
        output.writeInt(fileh.bfOffBits);

        if (output.status < 0)
            return -9;

        /* Generate the header */

        Dib_Head headr;

        headr = new Dib_Head();
        headr.biSize = ByteSwap.swap(image.header.biSize);
        headr.biWidth = ByteSwap.swap(image.header.biWidth);
        headr.biHeight = ByteSwap.swap(image.header.biHeight);
        headr.biPlanes = ByteSwap.swap(image.header.biPlanes);
        headr.biBitCount = ByteSwap.swap(image.header.biBitCount);
        // Compression is always written as 0 (uncompressed), because the rows below are copied
        // raw.
        headr.biCompression = 0;
        headr.biSizeImage = ByteSwap.swap(image.header.biSizeImage);
        // The header holds DPI; the file holds pixels per metre.
        headr.biXPelsPerMeter = ByteSwap.swap((int) Math.round(image.header.biXPelsPerMeter / 0.0254));
        headr.biYPelsPerMeter = ByteSwap.swap((int) Math.round(image.header.biYPelsPerMeter / 0.0254));
        headr.biClrUsed = ByteSwap.swap(image.header.biClrUsed);
        headr.biClrImportant = ByteSwap.swap(image.header.biClrImportant);

        output.writeInt(headr.biSize);
        output.writeInt(headr.biWidth);
        output.writeInt(headr.biHeight);
        output.writeShort(headr.biPlanes);
        output.writeShort(headr.biBitCount);
        output.writeInt(headr.biCompression);
        output.writeInt(headr.biSizeImage);
        output.writeInt(headr.biXPelsPerMeter);
        output.writeInt(headr.biYPelsPerMeter);
        output.writeInt(headr.biClrUsed);
        output.writeInt(headr.biClrImportant);

        if (output.status < 0)
            return -9;

        /* Write out the color table, if necessary */

        byte[] cptr = new byte[256 * 4];

        // Note: DIB format palettes have the entries organized as:

        // [0]:  blue value
        // [1]:  green value
        // [2]:  red value
        // [3]:  reserved

        // 16-bit rows have no palette in a BMP file.
        if (image.header.biBitCount <= 8)
        {
            int i, j;

            j = 0;

            // There are 2^biBitCount entries: 8 bpp gives 256 entries, which is 1024 bytes and
            // fills cptr.
            for (i = 0; i != 1 << image.header.biBitCount; ++i)
            {
                cptr[j++] = image.pRgb[i].rgbBlue;
                cptr[j++] = image.pRgb[i].rgbGreen;
                cptr[j++] = image.pRgb[i].rgbRed;
                cptr[j++] = image.pRgb[i].rgbReserved;
            }

            output.writeBytes(cptr, 0, (1 << image.header.biBitCount) * 4);

            if (output.status < 0)
                return -9;
        }

        /* Write the data */

        byte[] outbuf = new byte[rowsize + 100];

        if (outbuf == null)
            return -1;

        int i;

        for (i = 0; i < image.header.biHeight; ++i)
        {
            int status;

            // BMP rows are stored bottom-up, so the first row written is the last image row. With
            // height 100, i=0 reads row 99.
            status = in.getRow(outbuf, (image.header.biHeight - i - 1), rowsize);

            if (status < 0)
                return status;

            output.writeBytes(outbuf, 0, rowsize);

            if (output.status < 0)
                return -9;
        }

        /* Successful completion */

        return 0;
    }
}
