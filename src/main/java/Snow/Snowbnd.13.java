package Snow;

import java.io.Serializable;

public class Snowbnd implements Serializable {

    int reserved1, reserved2, reserved3;
    public int alias_quality, alias;

    public int dis_xs,dis_ys,dis_xsize,dis_ysize;
    public int dis_crop_xs,dis_crop_ys,dis_crop_xe,dis_crop_ye;
    public int dis_rotate;
    int reserved4, reserved5, reserved6;
    public int dis_width,dis_height;

    int rowStride;
    int prevRow;
    int rowIndex;
    int flags;
    int pixelBytes;
    int stride;
    int heightBytes;
    int scanBuf;
    int mode;
    int pageCount;
    int repeatCount;
    int tileIndex;
    int outWidth;

    public int[][] dis_runs_ptrs;

    static boolean isKnownHeader(byte[] b)
    {
        // Needs at least five bytes. A first byte of 112 alone is enough.
        if((b[2]==-45 && b[3]==-90 && b[4]==-5) || (b[2]==-45 && b[3]==-88) || (b[0]==90 && b[3]==-45 && b[4]==-88)
           || (b[0]==90 && b[3]==-45 && b[4]==-18) || (b[0]==112))
        {
            return true;
        }

        return false;
    }

    // "DICM" marker at offset 128, or a tag at the offset stored in bytes 4..7 matching the first two bytes
    static boolean isDicomFile(byte[] b)
    {
        if(b[128]=='D' && b[129]=='I' && b[130]=='C' && b[131]=='M') return true;

        int c = (((b[1]&0xff)<<8) | (b[0]&0xff));
        // Bytes 4..7 are read little-endian. For example, 0x10,0,0,0 gives 16, and adding 8 below
        // makes the tag read come from bytes 24..25.
        int offset = (((((b[7]&0xff)<<8) | (b[6]&0xff))<<8) | (b[5]&0xff))<<8;
        offset |= b[4]&0xff;

        // All four bytes 0xff make the int -1, which is rejected here.
        if(offset==0xffffffff) return false;

        offset+=8;

        // With offset at most 150 the tag read ends at index 151, so callers must pass at least
        // 152 bytes whenever the "DICM" test fails.
        if(offset>150) return false;

        int d = (((b[offset+1]&0xff)<<8) | (b[offset]&0xff));

        // A zero tag is refused, so zero-filled headers never count as a match.
        if(c==d && c!=0) return true;

        return false;
    }

    public Snowbnd(int width, int height, int bpp) {
        reserved1 = 0;
        reserved2 = 0;
        reserved3 = 0;
        alias = 2;
        alias_quality = 100;
        finished = false;
        lossless = false;
        dis_xs = 0;
        dis_ys = 0;
        dis_xsize = 0;
        dis_ysize = 0;
        dis_crop_xs = 0;
        dis_crop_ys = 0;
        dis_crop_xe = 0;
        dis_crop_ye = 0;
        reserved4 = 0;
        reserved5 = 0;
        reserved6 = 0;
        dis_width = 0;
        dis_height = 0;
        rowStride = DibUtil.rowBytes(width, bpp);
        prevRow = 0xffffffff;
        rowCount =0;
        rowIndex=0;
        flags = 0;
        pixelBytes = 0;
        stride = 0;
        heightBytes = 0;
        scanBuf = 0;
        mode = 0;
        pageCount = 0;
        dis_rotate = 0;
        repeatCount = 0;
        copyFlag = 0;
        bandCount = 0;
        shiftBits = 0;
        splitMode = 0;
        tileIndex = 0;
        fillValue = 0;
        tileCount = 0;
        tileSize = 0;
        limit = 0;
        outWidth = 0;
        outHeight = 0;
        alphaMode = 0;
        maxWidth = 0;
        maxHeight = 0;
        lineCount = 0;
        colorCount = 0;
        planeCount = 0;

        if (bpp > 1) planar = false; else planar = true;

        dis_dib = null;
        dis_runs_ptrs = null;
        palette = null;
        bitDepth = 0;
        renderer = new BitmapRenderer();
        vsb = null;
        hsb = null;
        cache = null;

        Dib dib = new Dib();
        if (dib == null)
            return;

        dib.header = new Dib_Head();
        if (dib.header == null)
            return;

        dib.header.biSize = 40;
        dib.header.biWidth = width;
        dib.header.biHeight = height;
        dib.header.biPlanes = 1;
        dib.header.biBitCount = (short)bpp;
        dib.header.biCompression = 0;
        dib.header.biXPelsPerMeter = 300;
        dib.header.biYPelsPerMeter = 300;
        dib.header.biClrUsed = 0;
        dib.header.biClrImportant = 0;
        // Image size is one row's byte count times the height.
        dib.header.biSizeImage = DibUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount) * dib.header.biHeight;

        if (bpp <= 8 ) {
            // Images of 8 bits or fewer get a 1<<bpp palette, for example 256 entries at 8 bpp.
            dib.pRgb = new Rgbquad[1 << bpp];
            for ( int j=0; j < (1 << bpp); j++ )
                dib.pRgb[(int)j] = new Rgbquad ( );
            DibUtil.writeTag(dib, "tiff");
        }

        // If validation fails, the constructor returns with dis_dib still null and no rows
        // written.
        if (validate(dib) < 0) return;

        if (bpp == 1) {

            int rows[] = new int[4];
            rows[0] = 0x10;
            rows[1] = width;
            rows[2] = width;
            rows[3] = width;

            // Every row of a 1-bit image is written from the same four-entry array.
            for (int y = 0; y < height; y++)
                writeRow(rows, y, 4);
        }
    }

}
