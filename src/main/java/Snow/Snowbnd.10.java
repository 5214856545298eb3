package Snow;

import java.io.Serializable;

/**
 * Decoder state that writes decoded image rows into the target Dib. It can keep
 * row run data for compressed images, convert paletted pixels, and scale rows
 * before copying them into the bitmap.
 */
public class Snowbnd implements Serializable {
    /** Non-zero enables anti-aliased row scaling. */
    public int alias;
    /** Destination width in pixels. */
    public int dis_width;
    /** Destination height in rows. */
    public int dis_height;
    /** When 1, each written row is flushed right away. */
    int mode;
    /** True for compressed image data handled as run lists. */
    boolean isCompressed;
    /** Run data stored per row. */
    public int dis_runs_ptrs[][];
    /** DIB written by the decoder. */
    public Dib dis_dib;
    /** Painter used for anti-aliased row scaling. */
    Painter painter;
    /** Reusable line buffer for compressed rows. */
    int lineBuffer[];
    /** Reusable row buffer for scaled rows. */
    byte rowBuffer[];
    /** Accumulator used by anti-aliased scaling. */
    int lookup[];
    /** Scale sizes, source offsets and source size overrides. */
    int scaleX, scaleY, rowCount, flagA, rowLength, flagB;
    /** Source and destination geometry for row processing. */
    int lineWidth, lineBytes, rowBytes, srcOffset, pixelBits;
    /** Number of rows accumulated into the current scaled row. */
    int stepCount;
    int rowTotal;

    /**Write row of image to dib. */
    int decodeRow(byte[] src_data, int rowIndex_i, int rowLen) {
        short pixelBits;
        int srcX, srcXStep, lineBytes;
        int i, xIndex, dstRowIndex;

        pixelBits = dis_dib.header.biBitCount;
        if (isCompressed == false) //Uncompressed data
        {
            if (scaleX == 0 && scaleY == 0 && rowCount == 0 && flagA == 0 &&
                    rowLength == 0 && flagB == 0) {
                if (rowIndex_i < 0 || rowIndex_i >= dis_height || rowLen < 0 || rowLen > src_data.length
                        || (long) (dis_height - rowIndex_i - 1) * rowBytes + rowLen > dis_dib.dib_ptr.length)
                    return -18;
                System.arraycopy(src_data, 0, dis_dib.dib_ptr, (dis_height - rowIndex_i - 1) * rowBytes, rowLen);
            } else // Transform data
            {
                if (flagA == 0)
                    srcX = lineWidth;
                else
                    srcX = flagA;
                if (flagB == 0)
                    lineBytes = this.lineBytes;
                else
                    lineBytes = flagB;
                int bpp = pixelBits / 8;
                if (rowCount == 0 && rowLength == 0 && flagA == 0 && flagB == 0)
                    srcXStep = (lineWidth << 16) / scaleX;
                else {
                    if (scaleX != 0)
                        srcXStep = (srcX << 16) / scaleX;
                    else
                        srcXStep = (srcX << 16) / lineWidth;
                    if (rowIndex_i < rowLength)
                        return 0;
                    if (rowIndex_i >= rowLength + lineBytes)
                        return -18;
                    rowIndex_i -= rowLength;
                }
                if (scaleY != 0) {
                    if (alias != 0 && this.pixelBits == 24)
                        painter.drawRow(scaleX, src_data, 0, lookup, srcXStep, srcX, bpp, bpp, rowCount);
                    else if (alias != 0 && this.pixelBits == 8) {
                        byte[] tmp = new byte[lineWidth * 3 + 100];
                        i = rowCount;
                        xIndex = rowCount * 3;
                        while (i < lineWidth + rowCount) {
                            dstRowIndex = src_data[i] & 0xFF;
                            tmp[xIndex] = dis_dib.pRgb[dstRowIndex].rgbBlue;
                            tmp[xIndex + 1] = dis_dib.pRgb[dstRowIndex].rgbGreen;
                            tmp[xIndex + 2] = dis_dib.pRgb[dstRowIndex].rgbRed;
                            i++;
                            xIndex += 3;
                        }
                        painter.drawRow(scaleX, tmp, 0, lookup, srcXStep, srcX, bpp, bpp, rowCount);
                    }
                    rowIndex_i = scaleY * rowIndex_i / this.lineBytes;
                    stepCount++;
                    if (rowIndex_i == srcOffset)
                        return 0;
                }
                if (rowIndex_i < 0 || rowIndex_i >= dis_height)
                    return -18;
                srcOffset = rowIndex_i;
                if (scaleX != 0) {
                    if (alias != 0) {
                        dstRowIndex = (int) (((long) (srcX + (scaleX - 1))) / scaleX);
                        if (stepCount < 1)
                            stepCount = 1;
                        if (dstRowIndex < 1)
                            dstRowIndex = 1;
                        int v = stepCount * dstRowIndex;
                        xIndex = (dis_height - srcOffset - 1) * rowBytes;
                        dstRowIndex = 0;
                        for (i = 0; i < dis_width * bpp; i += bpp) {
                            dis_dib.dib_ptr[xIndex + dstRowIndex] = (byte) (lookup[i] / v);
                            dis_dib.dib_ptr[xIndex + dstRowIndex + 1] = (byte) (lookup[i + 1] / v);
                            dis_dib.dib_ptr[xIndex + dstRowIndex + 2] = (byte) (lookup[i + 2] / v);
                            dstRowIndex += bpp;
                        }
                        for (i = 0; i < dis_width * bpp; i++)
                            lookup[i] = 0;
                        stepCount = 0;
                    } else {
                        if (dis_dib.header.biBitCount == 24)
                            RawDecoder.decodeRaw24(src_data, (rowCount << 16), rowBuffer, srcXStep, dis_width);
                        else
                            RawDecoder.decodeRaw(src_data, (rowCount << 16), rowBuffer, srcXStep, dis_width);
                        System.arraycopy(rowBuffer, 0, dis_dib.dib_ptr, (dis_height - srcOffset - 1) * rowBytes, rowBytes);
                    }
                } else
                    System
                            .arraycopy(src_data, rowCount * (pixelBits / 8), dis_dib.dib_ptr, (dis_height - srcOffset - 1)
                                    * rowBytes, rowBytes);
            }
        } else if (rowIndex_i == RleDecoder.countRows(dis_dib.header.biWidth, pixelBits)) {
            if (lineBuffer == null)
                lineBuffer = new int[dis_width * 3 + 100];
            srcXStep = RleDecoder.decodeLine(src_data, this, rowIndex_i, dis_dib.header.biWidth, lineBuffer);
            if (srcXStep < 0)
                return srcXStep;
        } else // Store the row's run data
        {
            if (rowIndex_i < 0 || rowIndex_i >= dis_runs_ptrs.length || rowLen < 0 || rowLen > src_data.length)
                return -18;
            dis_runs_ptrs[rowIndex_i] = new int[(rowLen + 1) / 4];
            System.arraycopy(src_data, 0, dis_runs_ptrs[rowIndex_i], 0, (rowLen + 1) / 2);
        }
        if (mode == 1)
            flushRow(rowIndex_i);
        return 0;
    }

}
