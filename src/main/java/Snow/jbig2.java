/*
 * Decodes one JBIG2 page, either a standalone file or a bare segment stream, into a 1-bit
 * two-colour image and hands its rows to a Snowbnd. decodePage finds the page information segment,
 * builds the image header from it and calls rd.prepare. It then rewinds to the first segment
 * header and runs decodeSegments. That method decodes symbol dictionaries (readPageInfo), text
 * regions (readTextRegion) and generic regions (readGenericRegion), and drawSymbol XORs each
 * decoded bitmap into the shared PageState buffer. Text regions look up symbols in the dictionary
 * that an earlier dictionary segment left in PageState. All bitmaps are arithmetic-coded: readBits
 * calls decodeBit, which calls renormalize and readByteInto on an ArithDecoder set up by
 * decodeSymbolIds or readPageInfo.
 */
package Snow;

public class jbig2 {

    /**
     * Segment type codes, compared with the low six bits of a segment header's flag byte.
     */
    public static final int JBIG2_SYMBOL_DICTIONARY = 0;
    public static final int JBIG2_INTERMEDIATE_TEXT_REGION = 4;
    public static final int JBIG2_IMMEDIATE_TEXT_REGION = 6;
    public static final int JBIG2_IMMEDIATE_LOSSLESS_TEXT_REGION = 7;
    public static final int JBIG2_PATTERN_DICTIONARY = 16;
    public static final int JBIG2_INTERMEDIATE_HALFTONE_REGION = 20;
    public static final int JBIG2_IMMEDIATE_HALFTONE_REGION = 22;
    public static final int JBIG2_IMMEDIATE_HALFTONE_LOSSLESS_REGION = 23;
    public static final int JBIG2_INTERMEDIATE_GENERIC_REGION = 36;
    public static final int JBIG2_IMMEDIATE_GENERIC_REGION = 38;
    public static final int JBIG2_IMMEDIATE_LOSSLESS_GENERIC_REGION = 39;
    public static final int JBIG2_INTERMEDIATE_GENERIC_REFINEMENT_REGION = 40;
    public static final int JBIG2_IMMEDIATE_GENERIC_REFINEMENT_REGION = 42;
    public static final int JBIG2_IMMEDIATE_LOSSLESS_GENERIC_REFINEMENT_REGION = 43;
    public static final int JBIG2_PAGE_INFORMATION = 48;
    public static final int JBIG2_END_OF_PAGE = 49;
    public static final int JBIG2_END_OF_STRIPE = 50;
    public static final int JBIG2_END_OF_FILE = 51;
    public static final int JBIG2_SUPPORTED_PROFILES = 52;
    public static final int JBIG2_TABLES = 53;
    public static final int JBIG2_EXTENSION = 62;
    /**
     * Values stored in RegionInfo.huffman; only the arithmetic path sets up a decoder.
     */
    public static final int JBIG2_HUFFMAN = 0;
    public static final int JBIG2_ARITHMETIC = 1;
    /**
     * Reference corners, matched against region.refCorner in readTextRegion to pick which corner
     * of a symbol lands on the decoded (S, T) position.
     */
    public static final int JBIG2_BOTTOM_LEFT = 0;
    public static final int JBIG2_TOP_LEFT = 1;
    public static final int JBIG2_BOTTOM_RIGHT = 2;
    public static final int JBIG2_TOP_RIGHT = 3;
    public static final int JBIG2_IAX = 0;
    /**
     * Integer.MIN_VALUE, returned by readBits as the out-of-band marker when the sign bit is set
     * and the magnitude is zero.
     */
    public static final int JBIG2_OOB = 0x80000000;
    public static final int JBIG2_REF_BOTTOMLEFT = 0;
    public static final int JBIG2_REF_TOPLEFT = 1;
    public static final int JBIG2_REF_BOTTOMRIGHT = 2;
    public static final int JBIG2_REF_TOPRIGHT = 3;

    // probability estimation table of the arithmetic decoder
    static ArithTableEntry[] ARITH_TABLE = {
        new ArithTableEntry(0x5601, (byte) 0x1, (byte) 0x81),
        new ArithTableEntry(0x3401, (byte) 0x3, (byte) 0x07),
        new ArithTableEntry(0x1801, (byte) 0x1, (byte) 0x0b),
        new ArithTableEntry(0x0AC1, (byte) 0x7, (byte) 0x0f),
        new ArithTableEntry(0x0521, (byte) 0x1, (byte) 0x19),
        new ArithTableEntry(0x0221, (byte) 0x23, (byte) 0x24),
        new ArithTableEntry(0x5601, (byte) 0x1, (byte) 0x80),
        new ArithTableEntry(0x5401, (byte) 0xf, (byte) 0x09),
        new ArithTableEntry(0x4801, (byte) 0x1, (byte) 0x06),
        new ArithTableEntry(0x3801, (byte) 0x3, (byte) 0x07),
        new ArithTableEntry(0x3001, (byte) 0x1, (byte) 0x1b),
        new ArithTableEntry(0x2401, (byte) 0x7, (byte) 0x19),
        new ArithTableEntry(0x1C01, (byte) 0x1, (byte) 0x18),
        new ArithTableEntry(0x1601, (byte) 0x10, (byte) 0x18),
        new ArithTableEntry(0x5601, (byte) 0x1, (byte) 0x80),
        new ArithTableEntry(0x5401, (byte) 0x1f, (byte) 0x01),
        new ArithTableEntry(0x5101, (byte) 0x1, (byte) 0x1f),
        new ArithTableEntry(0x4801, (byte) 0x3, (byte) 0x01),
        new ArithTableEntry(0x3801, (byte) 0x1, (byte) 0x03),
        new ArithTableEntry(0x3401, (byte) 0x7, (byte) 0x01),
        new ArithTableEntry(0x3001, (byte) 0x1, (byte) 0x07),
        new ArithTableEntry(0x2801, (byte) 0x3, (byte) 0x06),
        new ArithTableEntry(0x2401, (byte) 0x1, (byte) 0x02),
        new ArithTableEntry(0x2201, (byte) 0xf, (byte) 0x02),
        new ArithTableEntry(0x1C01, (byte) 0x1, (byte) 0x0e),
        new ArithTableEntry(0x1801, (byte) 0x3, (byte) 0x0e),
        new ArithTableEntry(0x1601, (byte) 0x1, (byte) 0x02),
        new ArithTableEntry(0x1401, (byte) 0x7, (byte) 0x02),
        new ArithTableEntry(0x1201, (byte) 0x1, (byte) 0x06),
        new ArithTableEntry(0x1101, (byte) 0x3, (byte) 0x06),
        new ArithTableEntry(0x0AC1, (byte) 0x1, (byte) 0x02),
        new ArithTableEntry(0x09C1, (byte) 0x3F, (byte) 0x02),
        new ArithTableEntry(0x08A1, (byte) 0x1, (byte) 0x3e),
        new ArithTableEntry(0x0521, (byte) 0x3, (byte) 0x3e),
        new ArithTableEntry(0x0441, (byte) 0x1, (byte) 0x02),
        new ArithTableEntry(0x02A1, (byte) 0x7, (byte) 0x02),
        new ArithTableEntry(0x0221, (byte) 0x1, (byte) 0x06),
        new ArithTableEntry(0x0141, (byte) 0x3, (byte) 0x06),
        new ArithTableEntry(0x0111, (byte) 0x1, (byte) 0x02),
        new ArithTableEntry(0x0085, (byte) 0xf, (byte) 0x02),
        new ArithTableEntry(0x0049, (byte) 0x1, (byte) 0x0e),
        new ArithTableEntry(0x0025, (byte) 0x3, (byte) 0x0e),
        new ArithTableEntry(0x0015, (byte) 0x1, (byte) 0x02),
        new ArithTableEntry(0x0009, (byte) 0x7, (byte) 0x02),
        new ArithTableEntry(0x0005, (byte) 0x1, (byte) 0x06),
        new ArithTableEntry(0x0001, (byte) 0x0, (byte) 0x06),
        new ArithTableEntry(0x5601, (byte) 0x0, (byte) 0x0)
    };


    /**
     * Written into biSize of every image header built here.
     */
    private static int INFO_HEADER_SIZE = 40;
    /**
     * Negative error codes; callers treat any negative result as a reason to stop.
     */
    private static int ERR_INVALID_DATA = -3;
    private static int ERR_BAD_SIZE = -12;
    private static int ERR_STOP = -27;

    /**
     * Decodes a JBIG2 page from the stream and hands the rows of the
     * resulting 1-bit image to the Snowbnd image.
     */
    static int decodePage(int parms, Snowbnd rd, ByteStream stream) {

        // The segment header is reused for every header read while scanning for the page
        // information segment.
        SegmentHeader hdr = new SegmentHeader();
        byte[] temp = new byte[9];
        int segmentsStart;

        /* read file header and extract the file data beginning */

        stream.skipBytes(parms, 0);

        // Nine bytes cover either the 8-byte standalone signature plus its flag byte, or the start
        // of a segment header in an embedded stream.
        stream.readBytes(temp, 0, temp.length);
        // check if embedded JBIG2 file

        if (temp[0] == 0 && temp[1] == 0 && temp[2] == 0 && temp[3] == 1 && temp[4] == 0x30) {
            // Embedded stream: segment number 1 with flag byte 0x30 (page information) comes
            // first, so the stream steps back nine bytes and header parsing starts right there. As
            // used in this code, mode 1 moves relative to the current offset and mode 0 seeks to
            // an absolute offset.
            stream.skipBytes(-9, 1);
        } else { //standalone JBIG2 file
            // Flag bit 1 clear: the number of pages follows in 4 bytes.
            if ((temp[8] & 0x02) == 0) {
                stream.skipBytes(4, 1);
            }
        }

        // default number of REF pages
        if ((parms & 0x80000000L) != 0) {
            parms &= 0xffff;
            parms++;
        } else {
            parms = 1;
        }
        // remember where the segment headers start
        segmentsStart = stream.skipBytes(0, 1);
        // skip the segments up to the page information segment

        int info = 0;
        // Headers are read and their data skipped until one of type 0x30 appears. The stream is
        // then left at the start of that segment's data, and info stays 0.
        do {
            info = readSegmentHeader(stream, hdr);
            if (hdr.type == 0x30) {
                break;
            }
            stream.skipBytes(hdr.length, 1);
        } while (info >= 0);

        // Reached when a header with a non-positive length comes before any page information
        // segment.
        if (info < 0) {
            return jbig2.ERR_INVALID_DATA;
        }

		Dib dib;
		if( (dib = new Dib()) == null)return -1;
		dib.header = new Dib_Head();
		if(dib.header == null)return -1;
		// Palette index 0 is black and index 1 is white. Because the page buffer starts as all
		// ones, it is white, and a set bit XORed in by drawSymbol turns a pixel black.
		Rgbquad[] rgbquads = new Rgbquad[2];
		rgbquads[0]	= new Rgbquad();
		rgbquads[0].rgbRed = 0;
		rgbquads[0].rgbGreen = 0;
		rgbquads[0].rgbBlue = 0;
		rgbquads[1] = new Rgbquad();
		rgbquads[1].rgbRed = (byte)0xff;
		rgbquads[1].rgbGreen = (byte)0xff;
		rgbquads[1].rgbBlue = (byte)0xff;
		dib.pRgb = rgbquads;
		// The page information data starts with four 4-byte ints: width, height and the two
		// resolutions.
		dib.header.biWidth = stream.readInt();
		dib.header.biHeight = stream.readInt();
		dib.header.biXPelsPerMeter = stream.readInt();
		dib.header.biYPelsPerMeter = stream.readInt();
		dib.header.biSize = INFO_HEADER_SIZE;
		dib.header.biPlanes = 1;
		dib.header.biBitCount = 1;
		dib.header.biCompression = 0;	// BI_RGB
		dib.header.biClrUsed = 0;
		dib.header.biClrImportant = 0;

		// Convert to BMP
		int stride;
		// stride is the row size handed to the Snowbnd and used to size the page buffer.
		stride = ImageUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount);
		// Rejects negative sizes and images whose byte count exceeds int range. For example, a
		// stride of 1000 and a height of 3,000,000 gives 3,000,000,000 bytes and fails here.
		if (dib.header.biWidth < 0 || dib.header.biHeight < 0
				|| (long) stride * dib.header.biHeight > Integer.MAX_VALUE) {
			return jbig2.ERR_BAD_SIZE;
		}

		dib.header.biSizeImage = stride * dib.header.biHeight;
        // The Snowbnd receives the header before any row; a negative result aborts decoding.
        int result = rd.prepare(dib);
        if (result < 0) {
            return result;
        }

        // create an image

        PageState reg = new PageState();
        // Rows are addressed (width+7)/8 bytes apart, both in drawSymbol and in the row loop
        // below.
        reg.buffer = new byte[dib.header.biSizeImage];

        // Reads the three bytes that follow the four ints of the page information, without using
        // them.
        stream.readBytes(temp, 0, 3);


        // Every byte starts at 0xff, so the page is white until bitmaps are XORed into it.
        ImageUtil.fillRow(reg.buffer, 0xff, dib.header.biSizeImage);

        reg.width = dib.header.biWidth;
        reg.height = dib.header.biHeight;
        reg.stream = stream;
        // An empty dictionary: decodeSymbolTable returns early while symbolBitmaps is null, and
        // readTextRegion fails on any symbol ID until a dictionary segment fills it.
        reg.dictionary = new SymbolDictionary();
        reg.dictionary.data = null;
        reg.dictionary.symbolBitmaps = null;

        // The scan above consumed the headers, so decodeSegments starts again at the first one.
        // The page information segment is met again there and skipped by the default case.
        stream.skipBytes(segmentsStart, 0);

        result = decodeSegments(reg);
        int segmentDataLength = 0;

        // wd is the packed row size in bytes, for example 13 for a width of 100.
        int wd = ((dib.header.biWidth + 7)
		/ 8);
        byte[] buf = new byte[wd + 100];
        // Row y is taken from offset y*wd and passed to decodeRow with index y; a negative return
        // stops at that row.
        for (int y = 0; y < dib.header.biHeight;
                y++) {
            System.arraycopy(reg.buffer, segmentDataLength, buf, 0, (int) stride);
            result = rd.decodeRow(buf, y, (int)stride);
            if (result < 0) {
                return result;
            }
            // The source offset advances by the packed row size, matching drawSymbol's layout.
            segmentDataLength += ((int) dib.header.biWidth + 7) / 8;
        }
        // Drops the symbol bitmaps once all rows have been handed over.
        decodeSymbolTable(reg);
        // Returns the last decodeRow result, or decodeSegments' 0 when the height is 0.
        return result;
    }
    /**
     * Dispatches each segment in stream order to its decoder, then seeks to the segment's end,
     * whatever the decoder consumed. Every path returns 0, so region errors stop the loop but
     * never reach decodePage.
     */
    static int decodeSegments(PageState reg) {

        RegionInfo regionInfo = new RegionInfo();
        SegmentHeader hdr = new SegmentHeader();
        int info;
        int dataEnd;
        do {
            info = readSegmentHeader(reg.stream, hdr);

            // A header with non-positive length, such as the one read at the end of data, ends the
            // page without an error.
            if (info < 0) {
                return 0;
            }
            // The readers below count hdr.length down, so the segment's end is kept first.
            dataEnd = reg.stream.skipBytes(0, 1) + hdr.length;
            switch (hdr.type) {
                // Type 0 goes to readPageInfo, which decodes a symbol dictionary into
                // reg.dictionary for later text regions.
                case JBIG2_SYMBOL_DICTIONARY:
                    info = readPageInfo(reg, hdr.length);
                    break;
                // readRegionInfo consumes the 17-byte region header. readTextRegion then reads the
                // rest, counting down hdr.length to find the size of the coded data.
                case JBIG2_IMMEDIATE_TEXT_REGION:
                case JBIG2_IMMEDIATE_LOSSLESS_TEXT_REGION:
                case JBIG2_INTERMEDIATE_TEXT_REGION:
                    regionInfo.type = hdr.type;
                    readRegionInfo(reg, regionInfo);
                    info = readTextRegion(reg, regionInfo, hdr);
                    break;
                case JBIG2_IMMEDIATE_HALFTONE_REGION:
                case JBIG2_IMMEDIATE_HALFTONE_LOSSLESS_REGION:
                case JBIG2_INTERMEDIATE_HALFTONE_REGION:
                case JBIG2_IMMEDIATE_GENERIC_REFINEMENT_REGION:
                case JBIG2_IMMEDIATE_LOSSLESS_GENERIC_REFINEMENT_REGION:
                case JBIG2_INTERMEDIATE_GENERIC_REFINEMENT_REGION:
                    // Halftone and refinement regions are not decoded; their data is skipped.
                    break;
                // Generic regions keep the width, height and position read by readRegionInfo;
                // readGenericRegion decodes and draws the bitmap there.
                case JBIG2_IMMEDIATE_GENERIC_REGION:
                case JBIG2_IMMEDIATE_LOSSLESS_GENERIC_REGION:
                case JBIG2_INTERMEDIATE_GENERIC_REGION:
                    readRegionInfo(reg, regionInfo);
                    info = readGenericRegion(reg, regionInfo, hdr.length);
                    break;
                // Page information, end-of-stripe, tables and any other type are skipped by the
                // seek below.
                default:
                    break;
            }
            // Seeking to dataEnd keeps the stream aligned with the next header even when a decoder
            // read fewer or more bytes than the segment holds.
            reg.stream.skipBytes(dataEnd, 0);
        } while (info >= 0 && hdr.type != JBIG2_END_OF_PAGE);

        return 0;
    }


    /**
     * Recognises the 8-byte standalone signature or an embedded stream starting with segment 1 of
     * type 0x30. The array must hold at least eight bytes when the leading bytes match.
     */
    static boolean isJbig2Header(byte[] bytes) {
        // standalone JBIG2 file signature
        if (bytes[0] == (byte) 0x97 && bytes[1] == 'J' && bytes[2] == 'B'
                && bytes[3] == '2' && bytes[4] == '\r' && bytes[5] == '\n'
                && bytes[6] == '\032' && bytes[7] == '\n') {

            return true;
        }

        // Four bytes of segment number 1, followed by a flag byte 0x30, which marks a page
        // information segment.
        if (bytes[0] == (byte) 0x0 && bytes[1] == (byte) 0x0
            && bytes[2] == (byte) 0x0 && bytes[3] == (byte) 0x1
            && bytes[4] == (byte) 0x30) {

            return true;
        }

        return false;
    }

    /**
     * Parses one segment header and skips the referred-to segment list. It leaves the stream at
     * the segment data and hdr.length holding its byte count.
     */
    static int readSegmentHeader(ByteStream stream,SegmentHeader hdr) {
        hdr.number = stream.readInt();
        hdr.flags = stream.readByte();
        // Bit 7 of the flags is kept as retain, and bit 6 as pageAssoc, which selects a 4-byte
        // rather than a 1-byte page number below.
        hdr.type = hdr.flags & 0x3f;
        hdr.retain = hdr.flags & 0x80;
        hdr.pageAssoc = hdr.flags & 0x40;
        byte refByte = stream.readByte();
        // The top three bits give the referred-to count. The value 7 switches to a long form: a
        // 29-bit count from the low five bits and three more bytes, followed by (count+8)/8
        // retain-flag bytes. For example, a count of 10 skips 2 bytes.
        hdr.refCount = ((refByte & 0xff)
                >> 5);
        if (hdr.refCount == 7) {
            int count = (((refByte & 0x1f) << 8
                    | stream.readByte() & 0xff) << 8
                    | stream.readByte() & 0xff) << 8
                    | stream.readByte() & 0xff;
            hdr.refCount = count;
            stream.skipBytes((count
                    + 8) / 8, 1);
        }
        int refSize;
        // Each referred segment number takes 1, 2 or 4 bytes depending on this segment's own
        // number. For example, segment 300 with 3 references skips 6 bytes.
        if (hdr.number <= 256) {
            refSize = hdr.refCount;
        } else if (hdr.number <= 65536) {
            refSize = hdr.refCount * 2;
        } else {
            refSize = hdr.refCount * 4;
        }
        stream.skipBytes(refSize, 1);
        if (hdr.pageAssoc == 0) {
            hdr.pageNumber = stream.readByte() & 0xff;
        } else {
            hdr.pageNumber = stream.readInt();
        }
        // A length of 0, or a negative one such as 0xffffffff read as -1, returns ERR_BAD_SIZE;
        // callers take that as the end of the segments.
        if ((hdr.length = stream.readInt()) <= 0) {
            return jbig2.ERR_BAD_SIZE;
        }
        return 0;
    }

    /**
     * Reads the 17-byte region header: width, height, x and y as ints, then a flag byte of which
     * only the low three bits are kept. The loop body runs once, and the result is always 0.
     */
    static int readRegionInfo(PageState reg,RegionInfo region) {
        region.width = (int) reg.stream.readInt();
        region.height = (int) reg.stream.readInt();
        region.x = (int) reg.stream.readInt();
        region.y = (int) reg.stream.readInt();
        for (;;) {
            byte b;
            b = (byte) reg.stream.readByte();

            region.flags = (int) (b & 7);
            break;
        }

        return 0;
    }

    /**
     * Decodes a text region by placing dictionary symbols strip by strip directly onto the page.
     * hdr.length is counted down for each header field so that decodeSymbolIds reads only the
     * coded data that remains.
     */
    static int readTextRegion(PageState reg,RegionInfo region,SegmentHeader hdr) {
        int previousT = 0,
                previousS = 0,
                tVal = 0,
                symbolId = 0,
                deltaT = 0,
                offsetT = 0;
        short flags = 0;

        // The 2-byte flag word holds every field extracted below.
        flags = (short) (reg.stream.readShort());

        hdr.length -= 2;
        if ((flags & 1) != 0) {
            region.huffman = JBIG2_HUFFMAN;
        } else {
            region.huffman = JBIG2_ARITHMETIC;
        }

        // stripSize is 1 << bits 2-3; for example, a field of 2 gives strips 4 pixels high.
        region.refine = (int) ((flags >> 1) & 1);
        region.stripSize = (int) (1 << ((flags >> 2) & 3));
        region.refCorner = (int) ((flags >> 4) & 3);
        region.transposed = flags & 0x40;
        region.flags = (int) ((flags >> 7) & 3);
        region.defPixel = (int) ((flags >> 9) & 1);
        region.combOp = (int) ((flags >> 10) & 0x1f);
        region.dsOffset = (int) ((flags >> 15) & 1);

        // Huffman tables flag word, two bytes.
        if (region.huffman == JBIG2_HUFFMAN) {

            short huffWord = 0;

            huffWord = reg.stream.readShort();

            region.huffFlags = (short) (huffWord & 0xffff);
            hdr.length -= 2;
        }

        // Refinement AT pixels, four signed bytes, present only when refine is set and bit 15 is
        // clear.
        if (region.refine == 1 && region.dsOffset == 0) {

            region.atX1 = reg.stream.readByte();

            region.atY1 = reg.stream.readByte();

            region.atX2 = reg.stream.readByte();

            region.atY2 = reg.stream.readByte();

            hdr.length -= 4;
        }

        // The count bounds the outer loop, which runs once per strip.
        region.numInstances = reg.stream.readInt();

        hdr.length -= 4;

        if (region.huffman == JBIG2_HUFFMAN) {

            short huffWord = 0;

            huffWord = reg.stream.readShort();

            region.huffFlags = (short) (huffWord & 0xffff);
            hdr.length -= 4;
        }

        // Contexts for the integer procedures: strip T, S increment, first S and T within the
        // strip. Zeroing puts every context at state 0 with MPS 0. The integer procedure keeps its
        // context index below 512, so 1024 bytes suffice.
        byte[] t2T = new byte[1024],
                t2S = new byte[1024],
                t2F = new byte[1024],
                t2DT = new byte[1024];

        ImageUtil.fillRow(t2T, 0, t2T.length);

        ImageUtil.fillRow(t2S, 0, t2S.length);

        ImageUtil.fillRow(t2F, 0, t2F.length);

        ImageUtil.fillRow(t2DT, 0, t2DT.length);

        // readBits with a code length of b uses context indices from 1 up to 2^b-1, so a table of
        // 2^b bytes covers them; for example, 4 bits uses indices below 16.
        byte[] idContexts = new byte[1 << reg.dictionary.symbolIdBits];
        ImageUtil.fillRow(idContexts, 0, 1 << reg.dictionary.symbolIdBits);
        // Zero width and height make decodeSymbolIds skip allocating a region bitmap, since
        // symbols go straight onto the page.
        region.width = 0;
        region.height = 0;
        // Loads the remaining segment bytes and primes the arithmetic decoder.
        int outTextRegion = decodeSymbolIds(reg, region, hdr.length);

        if (outTextRegion < 0) {
            return outTextRegion;
        }

        int firstS = 0;
        int curS = 0;
        SymbolBitmap[] chunk = reg.dictionary.symbolBitmaps;

        // The initial strip T is the negated decoded value times stripSize; with stripSize 4 and a
        // value of 2 it starts at -8, and each strip then adds its own delta.
        deltaT = 0 - (readBits(region.symbols, t2T, 0)) * region.stripSize;

        for (int l = 0; l < region.numInstances; l++) {
            deltaT += (readBits(region.symbols, t2T, 0)) * region.stripSize;

            int newInstance = 1;
            do {
                if (newInstance == 1) {
                    // First S accumulates across strips, so each strip starts relative to the
                    // previous strip's first symbol.
                    firstS += readBits(region.symbols, t2F, 0);
                    curS = firstS;
                    newInstance = 0;
                } else {
                    // An OOB S increment ends the current strip.
                    previousS = readBits(region.symbols, t2S, 0);

                    if (previousS == JBIG2_OOB) { //OOB
                        break;
                    }

                    curS += previousS + region.combOp;
                }

                int tVal2 = 0;

                // With one-pixel strips, no T offset within the strip is coded.
                if (region.stripSize == 1) {
                    tVal2 = 0;
                } else {
                    tVal2 = readBits(region.symbols, t2DT, 0);
                }

                tVal = deltaT + tVal2;

                // With a single symbol the ID takes no bits (a code length of 0 would select the
                // integer procedure).
                symbolId = reg.dictionary.symbolIdBits == 0 ? 0 : readBits(region.symbols, idContexts, reg.dictionary.symbolIdBits);

                if (symbolId == JBIG2_OOB) {
                    break;
                }
                // Rejects IDs outside the dictionary, including every ID when no dictionary has
                // been decoded.
                if (chunk == null || symbolId < 0 || symbolId >= chunk.length) {
                    return jbig2.ERR_INVALID_DATA;
                }
                int s1T = curS;

                // previousT is reused here as the S offset. Bottom corners lift the symbol by
                // height-1 so its bottom row sits on T; for a height of 10, offsetT is -9. Right
                // corners shift it left by width-1.
                if (region.refCorner == JBIG2_BOTTOM_LEFT) {
                    previousT = 0;
                    offsetT = 0 - (chunk[symbolId].height - 1);
                } else if (region.refCorner == JBIG2_TOP_LEFT) {
                    previousT = 0;
                    offsetT = 0;
                } else if (region.refCorner == JBIG2_BOTTOM_RIGHT) {
                    previousT = 0 - (chunk[symbolId].width - 1);
                    offsetT = 0 - (chunk[symbolId].height - 1);
                } else if (region.refCorner == JBIG2_TOP_RIGHT) {
                    previousT = 0 - (chunk[symbolId].width - 1);
                    offsetT = 0;
                }
                // The symbol is XORed in at the corner-adjusted position.
                outTextRegion = drawSymbol(reg, chunk[symbolId].data, s1T + previousT,
                        tVal + offsetT, chunk[symbolId].width, chunk[symbolId].height);

                // drawSymbol fails for positions left of or above the page; setting l ends the
                // outer loop too, and the region still returns 0.
                if (outTextRegion < 0) {
                    l = region.numInstances;
                    break;
                }

                // The next S increment is measured from the placed symbol's right edge.
                curS += (chunk[symbolId].width - 1);
            } while (previousS != JBIG2_OOB);
            previousS = 0;
        }

        return 0;
    }

    /**
     * Reads length bytes of coded data into a new decoder, allocates the region bitmap if the
     * region has a size, and primes the arithmetic decoder.
     */
    static int decodeSymbolIds(PageState reg,RegionInfo region, int length) {
        if (length < 0) {
            return jbig2.ERR_BAD_SIZE;
        }
        region.symbols = new ArithDecoder();
        // The 200 spare zero bytes give readByteInto room past the real data.
        region.symbols.data = new byte[(int) (length + 200)];

        // A short read of up to 20 bytes is accepted, and the unread tail stays zero; for example,
        // with a length of 100, 85 bytes pass and 79 fail.
        if (reg.stream.readBytes(region.symbols.data, 0, (int) length)
                < (length - 20)) {
            return jbig2.ERR_BAD_SIZE;
        }

        // The region bitmap uses packed rows of (width+7)/8 bytes, filled with 0 or 0xff according
        // to defPixel.
        if (region.width != 0 && region.height != 0) {
            region.data = new byte[((region.width
                    + 7)
                    / 8)
                    * region.height];
            if (region.defPixel == 0) {
                ImageUtil.fillRow(region.data, 0,
                        ((region.width
                        + 7)
                        / 8)
                        * region.height);
            } else {
                ImageUtil.fillRow(region.data, 255,
                        ((region.width
                        + 7)
                        / 8)
                        * region.height);
            }
        }

        // initialise the arithmetic decoder
        if (region.huffman == JBIG2_ARITHMETIC) {
            region.decoderState = 0;
            region.symbols.pos = 0;

            // code takes the first byte in bits 16-23 and readByteInto adds the second in bits
            // 8-15. The shift by 7 and count of 1 leave one bit of the second byte to be consumed
            // before the next fetch, and range starts at 0x8000.
            region.symbols.code = (int) (region.symbols.data[0]
                    & 0xff);
            region.symbols.code <<= 16;

            readByteInto(region.symbols);
            region.symbols.code <<= 7;
            region.symbols.count -= 7;
            region.symbols.range = 0x8000;

        }

        return 0;
    }

    /*****************************************************************************
     * readBits() - decodes an integer; a code length of 0 selects the
     * variable-length integer procedure, else a symbol ID of that many bits
     *****************************************************************************/
    static int readBits(ArithDecoder block,byte[] context,int codeLength) {
        // PREV is the context index; it starts at 1 so that leading zero bits still give distinct
        // indices.
        int V;
        int PREV = 1;

        if (codeLength == 0) {
            int PREV1,
                    PREV2,
                    PREV3,
                    PREV4,
                    PREV5,
                    PREV6;
            int PREV2BITS,
                    V2BITS = 0;
            int n;

            PREV1 = decodeBit(block, context, PREV);
            PREV = (PREV << 1) | PREV1;

            PREV2 = decodeBit(block, context, PREV);
            PREV = (PREV << 1) | PREV2;

            // Prefix bits after the sign pick the payload width and offset: 0 gives 2 bits+0, 10
            // gives 4 bits+4, 110 gives 6 bits+20, 1110 gives 8 bits+84, 11110 gives 12 bits+340
            // and 11111 gives 32 bits+4436. For example, sign 0, prefix 10 and payload 0101 decode
            // to 5+4=9.
            if (PREV2 == 1) {
                PREV3 = decodeBit(block, context, PREV);
                PREV = (PREV << 1) | PREV3;

                if (PREV3 == 1) {
                    PREV4 = decodeBit(block, context, PREV);
                    PREV = (PREV << 1) | PREV4;

                    if (PREV4 == 1) {
                        PREV5 = decodeBit(block, context, PREV);
                        PREV = (PREV << 1) | PREV5;

                        if (PREV5 == 1) {
                            PREV6 = decodeBit(block, context, PREV);
                            PREV = (PREV << 1) | PREV6;

                            if (PREV6 == 1) {
                                n = 32;
                                PREV2BITS = 4436;
                            } else {
                                n = 12;
                                PREV2BITS = 340;
                            }
                        } else {
                            n = 8;
                            PREV2BITS = 84;
                        }
                    } else {
                        n = 6;
                        PREV2BITS = 20;
                    }
                } else {
                    n = 4;
                    PREV2BITS = 4;
                }
            } else {
                n = 2;
                PREV2BITS = 0;
            }

            for (int i = 0; i < n; i++) {
                int bit = decodeBit(block, context, PREV);
                // The index is held to nine bits, and bit 8 stays set once it has been set.
                PREV = ((PREV << 1) & 0x1ff) | (PREV & 0x100) | bit;
                V2BITS = (V2BITS << 1) | bit;
            }

            V2BITS += PREV2BITS;

            // PREV1 is the sign bit; a negative zero returns JBIG2_OOB instead of 0.
            if (PREV1 == 1) {
                if (V2BITS == 0) {
                    V2BITS = jbig2.JBIG2_OOB;
                } else {
                    V2BITS = -V2BITS;
                }
            }

            V = V2BITS;
        } else {
            // After codeLength bits PREV equals 2^codeLength plus the value, so subtracting
            // 2^codeLength recovers it; for example, with 3 bits 1,0,1, PREV is 13 and the result
            // is 5.
            for (int i = 0; i < codeLength; i++) {
                PREV = (PREV << 1) | decodeBit(block, context, PREV);
            }

            V = PREV - (1 << codeLength); //upper bound - lower bound
        }

        return V;
    }

    /**
     * @brief Sub-routine for Arithmetic decompression
     */
    static int decodeBit(ArithDecoder block,byte[] pcx,int context) {
        // A context byte's low seven bits index ARITH_TABLE and bit 7 is the current MPS value.
        // XORing the entry's nmps or nlps into the byte moves the context to its next state and
        // may flip bit 7.
        byte pcxx = pcx[context];
        byte i_bit;
        ArithTableEntry pe = ARITH_TABLE[pcxx & 127];

        block.range -= pe.qe;
        // When the top 16 bits of code fall below qe, the decision lies in the qe sub-interval.
        // range becomes qe, and the MPS is returned if the reduced range had already fallen below
        // qe, otherwise the LPS.
        if (((block.code >> 16) & 0xffffL) < pe.qe) {
            if (block.range < pe.qe) {
                block.range = pe.qe;
                i_bit = (byte) ((pcxx >> 7)
                        & 0x01);
                pcx[context] ^= pe.nmps;
            } else {
                block.range = pe.qe;
                i_bit = (byte) (1 - ((pcxx >> 7)
                        & 0x01));
                pcx[context] ^= pe.nlps;
            }

            renormalize(block);
            return (i_bit
                    & 0x01);
        } else {
            // Otherwise code drops by qe in its top half. If range still has bit 15 set, the MPS
            // is returned with no renormalisation and no context change.
            block.code -= (long) (pe.qe << 16
                    & ~0xffff);
            block.code &= ~0L;
            if ((block.range & 0x8000) == 0) {
                if (block.range < pe.qe) {
                    i_bit = (byte) (1 - ((pcxx >> 7)
                            & 0x01));
                    pcx[context] ^= pe.nlps;
                } else {
                    i_bit = (byte) (((pcxx >> 7)
                            & 0x01));
                    pcx[context] ^= pe.nmps;
                }

                renormalize(block);
                return (i_bit
                        & 0x01);
            } else {
                return (byte) (((pcxx >> 7)
                        & 0x01));
            }
        }
    }

    /* -------------------------------------------------------------------------
     READBYTE - Subroutine for Arithmetic decompression.

     Called from: RENORMALIZE (internal).
     ----------------------------------------------------------------------------
     */
    static void readByteInto(ArithDecoder block) {
        // Past the end of data, 0xff00 is fed each time without moving pos.
        if (block.pos + 1 >= block.data.length) {
            block.code += 0xff00L;
            block.count = 8;
            return;
        }
        // A normal byte: pos advances and the byte is added in bits 8-15.
        if ((block.data[block.pos]
                & 0xff) != 0xff) {
            block.pos++;
            int i = (int) (block.data[block.pos]
                    & 0xff);
            block.code += (long) (i << 8);
            block.count = 8;
        } else {
            int i = (int) (block.data[block.pos
                    + 1] & 0xff);
            // After 0xff, a following byte above 0x8f is a marker. pos stays put and 0xff00 is
            // fed, so decoding continues with one bits without entering the marker.
            if (i > 0x8f) {
                block.code += 0xff00L;
                block.count = 8;
            } else {
                block.pos++;
                // Otherwise the byte after 0xff carries seven bits: it is added shifted by 9 and
                // count becomes 7.
                block.code += (long) (i << 9);
                block.count = 7;
            }
        }

        block.code &= ~0L;
    }

    /*------------------------------------------------------------------------
     RENORMALIZE - Subroutine for Arithmetic decompression.

     Called from: DECODE_BIT (internal).

     ------------------------------------------------------------------------*/
    static void renormalize(ArithDecoder block) {
        // Doubles range and code until bit 15 of range is set, fetching a byte whenever count
        // reaches 0; for example, a range of 0x1800 takes three shifts to reach 0xC000.
        do {
            if (block.count == 0) {
                readByteInto(block);
            }

            block.range <<= 1;
            block.code <<= 1;
            block.count--;
        } while ((block.range & 0x8000)
                == 0);
    }

    /**
     * Reads the generic region flag byte and AT pixel bytes, then decodes the bitmap and XORs it
     * onto the page at the region's position. Bit 0 of the flags (MMR coding) returns ERR_STOP.
     */
    static int readGenericRegion(PageState reg,RegionInfo region,int length) {
        byte type = reg.stream.readByte();

        if ((type & 1) == 1) {
            return jbig2.ERR_STOP;
        }

        int templates = (type >> 1) & 3;
        region.huffman = jbig2.JBIG2_ARITHMETIC;
        // Template 0 carries four AT pixel pairs (8 bytes), and the other templates carry one pair
        // (2 bytes). The values are stored in region.
        if ((type & 6) == 0) {
            region.atX1 = reg.stream.readByte();

            region.atY1 = reg.stream.readByte();

            region.atX2 = reg.stream.readByte();

            region.atY2 = reg.stream.readByte();

            region.atX3 = reg.stream.readByte();

            region.atY3 = reg.stream.readByte();

            region.atX4 = reg.stream.readByte();

            region.atY4 = reg.stream.readByte();


            length -= 8;
        } else {
            region.atX1 = reg.stream.readByte();
            region.atY1 = reg.stream.readByte();
            length -= 2;
        }

        // An empty region, or one larger than the page, is left undecoded; decodeSegments then
        // skips its data.
        if (region.width <= 0 || region.height <= 0
                || region.width > reg.width || region.height > reg.height) {
            return 0;
        }

        int bitval = decodeSymbolIds(reg, region, length);

        if (bitval < 0) {
            return bitval;
        }
        // 65536 contexts cover any 16-bit context index readBitmap can form.
        byte[] patterns = new byte[65536];
        ImageUtil.fillRow(patterns, 0, patterns.length);
        readBitmap(region.width, region.height, region.data, templates, patterns, region.symbols);
        drawSymbol(reg, region.data, region.x, region.y, region.width, region.height);

        return 0;
    }

    /**
     * Decodes a generic region bitmap with the given template, using the
     * context table and the arithmetic decoder.
     */
    static int readBitmap(int width, int height, byte[] data, int template, byte[] contexts, ArithDecoder decoder) {
        // shift, bitShift, mask and the two line masks set how each template builds its context.
        // The context keeps previous bits from the current row and takes one new bit from each of
        // the two rows above at every pixel.
        int context = 0;
        int shift;
        int bitShift;
        int mask;
        int line1Mask;
        int line2Mask;
        if (template == 0) {
            shift = 6;
            bitShift = 7;
            mask = 31735;
            line1Mask = 16;
            line2Mask = 2048;
        } else if (template == 1) {
            shift = 5;
            bitShift = 8;
            mask = 3835;
            line1Mask = 8;
            line2Mask = 512;
        } else {
            shift = 4;
            bitShift = 10;
            mask = 445;
            line1Mask = 4;
            line2Mask = 128;
        }
        int rowBytes = (width + 7) / 8;
        int pos = 0;
        for (int y = 0; y < height; y++) {
            int line1;
            // line1 is the byte directly above. line2, two rows up, is pre-shifted so its bits sit
            // in the higher part of the context.
            if (y >= 1) {
                line1 = data[pos - rowBytes] & 0xff;
            } else {
                line1 = 0;
            }
            int line2 = 0;
            if (y >= 2) {
                line2 = (data[pos - rowBytes * 2] & 0xff) << shift;
            }
            if (template == 0) {
                context = (line1 & 0x7f0) | (line2 & 0xf800);
            } else if (template == 1) {
                context = (line1 & 0x1f8) | (line2 & 0x1e00);
            } else if (template == 2) {
                context = ((line1 >> 3) & 0x7c) | ((line2 >> 3) & 0x380);
            }
            // The last byte of a row may hold fewer pixels; with a width of 13, the second byte
            // decodes 5 bits and leaves its low three bits 0.
            for (int x = 0; x < rowBytes * 8; x += 8) {
                int bits;
                if (width - x > 8) {
                    bits = 8;
                } else {
                    bits = width - x;
                }
                if (y >= 1) {
                    // When another byte follows in the row, the byte above and to the right is
                    // appended, so the context can look ahead past the current byte.
                    line1 <<= 8;
                    if (x + 8 < width) {
                        line1 |= data[pos - rowBytes + 1] & 0xff;
                    }
                }
                if (y >= 2) {
                    line2 <<= 8;
                    if (x + 8 < width) {
                        line2 |= (data[pos - (rowBytes << 1) + 1] & 0xff) << shift;
                    }
                }
                byte b = 0;
                for (int k = 0; k < bits; k++) {
                    int bit = decodeBit(decoder, contexts, context);
                    b |= bit << (7 - k);
                    // The context shifts left keeping the template's mask bits, takes the new bit,
                    // and pulls one bit each from line1 and line2 at positions that move right
                    // with k.
                    context = ((context & mask) << 1) | bit
                            | ((line1 >> (bitShift - k)) & line1Mask)
                            | ((line2 >> (bitShift - k)) & line2Mask);
                }
                // pos advances one byte per 8 pixels, so rows sit rowBytes apart as the row-above
                // reads expect.
                data[pos++] = b;
            }
        }
        return 0;
    }

    /**
     * XORs a bitmap of the given size into the page image at (x, y).
     */
    static int drawSymbol(PageState reg, byte[] bitmap, int x, int y, int width, int height) {
        // bytes per bitmap row, before a clip at the page edge narrows width
        int stride = (width + 7) / 8;
        // stride is taken before clipping so that source rows keep their full spacing. Clipping
        // trims the right and bottom edges: with a page width of 100, x of 95 and a width of 10,
        // the width becomes 5.
        if (y + height > reg.height) {
            height = reg.height - y;
        }
        if (x + width > reg.width) {
            width = reg.width - x;
        }
        // A symbol starting past the right or bottom edge leaves a negative clipped size and
        // returns -1, as do negative x or y.
        if (width >= 0 && width <= reg.width) {
            if (x < 0) {
                return -1;
            }
            if (height >= 0 && height <= reg.height) {
                if (y < 0) {
                    return -1;
                }
                if (y > reg.height) {
                    return 0;
                }
                if (x > reg.width) {
                    return 0;
                }
                int src = 0;
                // byte aligned: combine whole bytes
                if ((x & 7) == 0 && width >= 8) {
                    for (int row = y; row < y + height; row++) {
                        int dst = row * ((reg.width + 7) / 8) + (x + 7) / 8;
                        src = (row - y) * stride;
                        for (int col = (x + 7) / 8; col < (width + 7) / 8 + (x + 7) / 8; col++) {
                            reg.buffer[dst++] ^= bitmap[src++];
                        }
                    }
                    return 0;
                }
                // Otherwise pixels are walked with separate source and destination bit masks; for
                // x = 3, the destination mask starts at 0x10.
                for (int row = y; row < y + height; row++) {
                    int dst = row * ((reg.width + 7) / 8) + x / 8;
                    int dstMask = 128 >> (x & 7);
                    int srcMask = 128;
                    int srcPos = (row - y) * stride;
                    for (int col = x; col < width + x; col++) {
                        if ((bitmap[srcPos] & srcMask) != 0) {
                            reg.buffer[dst] ^= dstMask;
                        }
                        dstMask >>= 1;
                        srcMask >>= 1;
                        if (dstMask == 0) {
                            dstMask = 128;
                            dst++;
                        }
                        if (srcMask == 0) {
                            srcMask = 128;
                            srcPos++;
                        }
                    }
                }
                return 0;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Decodes a symbol dictionary segment into reg.dictionary. tag counts the segment's remaining
     * bytes down so that the rest can be loaded as arithmetic data. Bit 0 of the flags (Huffman
     * coding) returns ERR_STOP.
     */
    static int readPageInfo(PageState reg,int tag) {
        short flags = reg.stream.readShort();
        tag -= 2;

        if ((flags & 1) == 1) {
            return jbig2.ERR_STOP;
        }

        int defPixel = (int) ((flags >> 1) & 1);
        int template = (int) ((flags >> 10) & 3);
        int combOp = (int) ((flags >> 12) & 1);

        int length = 0;

        if ((flags & 1) == 0) {
            // Template 0 is followed by 8 AT bytes and the other templates by 2; they are read and
            // discarded.
            if (template == 0) {
                reg.stream.readByte();
                reg.stream.readByte();
                reg.stream.readByte();
                reg.stream.readByte();
                reg.stream.readByte();
                reg.stream.readByte();
                reg.stream.readByte();
                reg.stream.readByte();
                tag -= 8;
            } else {
                reg.stream.readByte();

                reg.stream.readByte();
                tag -= 2;
            }

            // Four more bytes are skipped only when flag bit 1 is set and bit 12 is clear.
            if (defPixel
                    == 1 && combOp
                    == 0) {
                reg.stream.readByte();
                reg.stream.readByte();
                reg.stream.readByte();
                reg.stream.readByte();
                tag -= 4;
            }
        }

        SymbolDictionary rec = reg.dictionary;
        // The first int is kept as rec.length and bounds decodeSymbolTable's loop. The second is
        // the number of symbols decoded here.
        rec.length = reg.stream.readInt();
        rec.count = reg.stream.readInt();
        tag -= 8;

        // Rejects a negative symbol count or a header larger than the segment.
        if (rec.count < 0 || tag < 0) {
            return jbig2.ERR_BAD_SIZE;
        }

        // One bitmap context table is shared by every symbol in the dictionary. deltaTab codes
        // height steps and deltaWTab codes width steps.
        byte[] bitmapContexts = new byte[65536],
                deltaTab = new byte[1024],
                deltaWTab = new byte[1024];

        ImageUtil.fillRow(bitmapContexts, 0, bitmapContexts.length);
        ImageUtil.fillRow(deltaWTab, 0, deltaWTab.length);
        ImageUtil.fillRow(deltaTab, 0, deltaTab.length);
        rec.symbolBitmaps = new SymbolBitmap[rec.count];
        for (int i = 0; i < rec.count; i++) {
            rec.symbolBitmaps[i] = new SymbolBitmap();
        }

        ArithDecoder decoder = new ArithDecoder();
        int sum = 0;
        int max = 0;

        // The rest of the segment becomes decoder data, with 10 spare bytes, primed the same way
        // as in decodeSymbolIds.
        decoder.data = new byte[(int) (tag + 10)];
        reg.stream.readBytes(decoder.data, 0, tag);

        decoder.pos = 0;
        decoder.code
                = (int) (decoder.data[0] & 0xff);
        decoder.code <<= 16;
        readByteInto(decoder);

        decoder.code <<= 7;
        decoder.count -= 7;
        decoder.range = 0x8000;

        boolean newInstance = true;
        // Symbols come in height classes. Each class adds a height delta to sum and resets max,
        // then adds width deltas to max until an OOB starts the next class. For example, a height
        // step of 7 followed by widths 5, 2 and OOB gives symbols of 5x7 and 7x7.
        for (int i = 0; i < reg.dictionary.count;) {
            if (newInstance) {
                newInstance = false;
                sum += readBits(decoder, deltaTab, 0);
                max = 0;
            }


            length = (readBits(decoder, deltaWTab, 0));
            if (length == JBIG2_OOB) {
                newInstance = true;
            } else {
                max += length;
                // Rejects negative sizes and bitmaps whose byte count would come near the int
                // limit once the 10 spare bytes are added.
                if (max < 0 || sum < 0
                        || ((long) max + 7) / 8 * sum > Integer.MAX_VALUE - 10) {
                    return jbig2.ERR_INVALID_DATA;
                }
                rec.symbolBitmaps[i].width = max;
                rec.symbolBitmaps[i].height = sum;
                rec.symbolBitmaps[i].data = new byte[((max
                        + 7) / 8) * sum + 10];


                ImageUtil.fillRow(rec.symbolBitmaps[i].data, 0, ((max + 7) / 8) * sum);

                // Each symbol is decoded with the dictionary's template from the same decoder,
                // continuing where the previous symbol ended.
                readBitmap(max, sum, rec.symbolBitmaps[i].data,
                        template, bitmapContexts, decoder);

                i++;
            }
        }

        // symbolIdBits becomes the smallest b with 2^b at least count, capped at 31. Counts of 0
        // and 1 give 0, 2 gives 1, and 5 gives 3.
        reg.dictionary.symbolIdBits = 0;

        while (reg.dictionary.symbolIdBits < 31 && (1 << reg.dictionary.symbolIdBits) < reg.dictionary.count) {
            reg.dictionary.symbolIdBits++;
        }

        return 0;
    }

    /**
     * Drops the dictionary's symbol bitmaps and returns 0. The loop stops at rec.length or at the
     * array's end, whichever comes first.
     */
    static int decodeSymbolTable(PageState reg) {
        SymbolDictionary rec = reg.dictionary;

        if (rec.symbolBitmaps == null) {
            return 0;
        }

        for (int i = 0; i < rec.length && i < rec.symbolBitmaps.length; i++) {
            rec.symbolBitmaps[i].data = null;
        }

        rec.symbolBitmaps = null;
        return 0;
    }
}
