package Snow;

/**
 * Decodes one frame of a GIF stream into a Dib header and palette, then passes the pixel rows to a
 * Snowbnd through prepare and decodeRow; every method is static and keeps its state in locals and
 * in the objects passed in.
 */
final class GifFrameDecoder
{
    /**
     * Returns 0 or the decodeLzw result on success, and a negative code on failure: -3 when the
     * stream fails in the header, the extensions or a skipped frame, -12 or -11 when an image
     * descriptor cannot be read, or any negative value from out.prepare. With the high bit of len
     * clear, len goes to fin.skip and the first frame is decoded.
     */
    static final int decode(int len, Snowbnd out, ByteStream fin)
    {
        Dib dib;
        ScreenDescriptor desc;
        byte ver;
        ImageDescriptor image;
        GraphicControl gc;
        byte lab;
        int i;
        int col;
        byte[] color;
        int hdrPos;
        int hdrEnd;
        int colors;
        int res;
        byte[] lzw;

        // A set high bit means the low 16 bits give the index of the frame to decode.
        if ((len & 0x80000000) != 0) {
            // Example: len 0x80000002 gives hdrPos 2, so the loop below skips two frames and
            // decodes the third, and no bytes are skipped before the header.
            hdrPos = len & 0xFFFF;
            len = 0;
        } else {
            hdrPos = 0;
        }

        fin.skip(len, 0);
        desc = new ScreenDescriptor();
        desc.signature = new byte[6];
        fin.readBytes(desc.signature, 0, 6);
        if (fin.status < 0) {
            return -3;
        }

        desc.width = fin.readShort();
        desc.height = fin.readShort();
        desc.flags = fin.readByte();
        desc.background = fin.readByte();
        desc.aspect = fin.readByte();
        // GIF stores these fields little-endian, so each value from readShort is byte-swapped
        // afterwards; the image descriptor fields get the same treatment.
        desc.width = ByteSwap.swap(desc.width);
        desc.height = ByteSwap.swap(desc.height);

        // default palette: gray ramp
        color = new byte[768];
        // Entry n is (n, n, n) for n from 0 to 255, filling all 768 bytes; a color table read
        // later overwrites only its first 3 * 2^(size+1) bytes, so higher entries keep the ramp.
        i = col = 0;
        while (i < 768) {
            color[i + 0] = (byte) col;
            color[i + 1] = (byte) col;
            color[i + 2] = (byte) col;
            i += 3;
            col++;
        }

        // Bit 0x80 of the screen flags marks a global color table and the low three bits give its
        // size; for example 7 reads 256 triples, 768 bytes.
        if ((desc.flags & 0x80) != 0) {
            int size = desc.flags & 0x07;
            readColorTable(size, color, fin);
        }

        // The byte after the header picks the path: 0x21 starts a run of extensions, 0x2C is an
        // image separator, and anything else is skipped byte by byte until a 0x2C turns up.
        ver = fin.readByte();
        gc = new GraphicControl();
        gc.packed = 0;
        gc.transparentIndex = 0;
        if (ver == 0x21) {
            while (ver == '!') {
                // -7 is the graphic control label 0xF9 read as a signed byte; its block size,
                // packed flags, delay and transparent index replace the defaults set above.
                if (fin.readByte() == -7) {
                    gc.blockSize = fin.readByte();
                    gc.packed = fin.readByte();
                    gc.delay = fin.readShort();
                    gc.transparentIndex = fin.readByte();
                }
                // Skips sub-blocks up to the zero-length terminator; after a graphic control block
                // only the terminator is left, while other extensions have all their data skipped
                // here.
                do {
                    lab = fin.readByte();
                    fin.skip(lab & 0xFF, 1);
                } while (lab != 0 && fin.status >= 0);
                if (fin.status < 0) {
                    return -3;
                }

                ver = fin.readByte();
            }
        } else if (ver != 0x2C) {
            while (ver != 0x2C && fin.status >= 0) {
                ver = fin.readByte();
            }

            if (fin.status < 0) {
                return -3;
            }
        }

        image = new ImageDescriptor();
        // frame counts the frames still to skip; each pass through the lower half consumes one
        // whole frame and decrements it, and only the pass where it is zero decodes.
        int frame = hdrPos;
        frames:
        while (true) {
            if (frame == 0) {
                image.left = fin.readShort();
                image.top = fin.readShort();
                image.width = fin.readShort();
                image.height = fin.readShort();
                image.flags = (short)(fin.readByte() & 0xFF);
                if (fin.status < 0) {
                    return hdrPos == 0 ? -12 : -11;
                }

                image.left = ByteSwap.swap(image.left);
                image.top = ByteSwap.swap(image.top);
                image.width = ByteSwap.swap(image.width);
                image.height = ByteSwap.swap(image.height);
                dib = new Dib();
                if (dib == null) {
                    return -1;
                }

                dib.header = new Dib_Head();
                if (dib.header == null) {
                    return -1;
                }

                // Bit 0 of the graphic control packed byte marks transparency; the index is then
                // stored with 0x1000 set above it, so index 5 becomes 0x1005, and without
                // transparency 0 is stored.
                if ((gc.packed & 0x01) != 0) {
                    dib.header.biClrUsed = gc.transparentIndex & 0xFF | 0x1000;
                } else {
                    dib.header.biClrUsed = 0;
                }

                // A local table overwrites the shared color array, so it takes precedence over the
                // global table for this frame.
                if ((image.flags & 0x80) != 0) {
                    readColorTable(image.flags & 0x07, color, fin);
                }

                // LZW minimum code size goes into the high byte of the flags
                ver = fin.readByte();
                // Example: a packed byte 0x87 with a minimum code size of 8 gives flags 0x0887,
                // which decodeLzw splits back into the code size and the interlace bit.
                image.flags |= (ver & 0xFF) << 8;
                setupHeader(image, dib);
                // setupHeader sets biBitCount to 4 or 8, so 16 or 256 palette entries are built
                // from consecutive RGB triples of color; 256 triples use exactly its 768 bytes.
                colors = 1 << dib.header.biBitCount;
                dib.pRgb = new Rgbquad[colors];
                i = 0;
                while (i < colors) {
                    dib.pRgb[i] = new Rgbquad();
                    i++;
                }

                int k = 0;
                i = 0;
                while (i != colors) {
                    dib.pRgb[i].rgbRed = color[k];   k++;
                    dib.pRgb[i].rgbGreen = color[k]; k++;
                    dib.pRgb[i].rgbBlue = color[k];  k++;
                    i++;
                }

                // prepare receives the finished header and palette before any row is decoded.
                hdrEnd = out.prepare(dib);
                if (hdrEnd < 0) {
                    return hdrEnd;
                }

                // Raw LZW data for readCode, which appends up to 30 sub-blocks of 255 bytes after
                // a few carried-over bytes.
                lzw = new byte[Defines.IBUFFSZ + 300];
                if (lzw == null) {
                    return hdrEnd;
                }

                res = decodeLzw(fin, lzw, dib, image.flags, out);
                return res;
            }

            // skip a frame that is not the requested one
            image.left = fin.readShort();
            image.top = fin.readShort();
            image.width = fin.readShort();
            image.height = fin.readShort();
            image.flags = (short)(fin.readByte() & 0xFF);
            if (fin.status < 0) {
                return -11;
            }

            if ((image.flags & 0x80) != 0) {
                fin.skip(3 * (1 << ((image.flags & 0x07) + 1)), 1);
            }

            // Discards the LZW minimum code size, then walks the sub-blocks by their length bytes
            // until a zero length ends the image data.
            fin.readByte();
            byte block = fin.readByte();
            do {
                if (block == 0) {
                    byte next = fin.readByte();
                    // Graphic control extensions between frames update gc, so the decoded frame
                    // uses the last such block seen before it.
                    if (next == 0x21) {
                        for (; next == 0x21; next = fin.readByte()) {
                            if (fin.readByte() == -7) {
                                gc.blockSize = fin.readByte();
                                gc.packed = fin.readByte();
                                gc.delay = fin.readShort();
                                gc.transparentIndex = fin.readByte();
                            }

                            do {
                                lab = fin.readByte();
                                fin.skip(lab & 0xFF, 1);
                            } while (lab != 0 && fin.status >= 0);

                            if (fin.status < 0) {
                                return -11;
                            }
                        }
                    }

                    // The byte that ended the extension loop, or the first byte read when it was
                    // not 0x21, is consumed in place of the 0x2C separator, so the next pass
                    // starts at the descriptor fields.
                    frame--;
                    continue frames;
                }

                fin.skip(block & 0xFF, 1);
                block = fin.readByte();
            } while (fin.status >= 0);

            return -3;
        }
    }

    private static int readColorTable(int col, byte[] color, ByteStream fin)
    {
        // Example: col 3 reads 16 triples, 48 bytes, into the start of color; the count actually
        // read is not checked.
        int colors = 1 << ((col & 0x07) + 1);
        fin.readBytes(color, 0, 3 * colors);
        return 0;
    }

    private static void setupHeader(ImageDescriptor image, Dib dib)
    {
        int colors;
        int bitCount;
        short w;
        short h;
        int hdrLen;

        // Maps the table-size bits to a depth: 2 colors and 32 to 256 colors give 8 bits, 4 to 16
        // colors give 4 bits, so a two-color image is stored one byte per pixel.
        colors = 1 << ((image.flags & 0x07) + 1);
        if (colors <= 256 && colors > 16) {
            bitCount = 8;
        } else if (colors == 2) {
            bitCount = 8;
        } else {
            bitCount = 4;
        }

        w = image.width;
        h = image.height;
        hdrLen = ImageUtil.rowBytes(w, bitCount) * h;
        // 40 is the size of a BITMAPINFOHEADER and compression 0 marks uncompressed rows.
        dib.header.biSize = 40;
        dib.header.biWidth = image.width;
        dib.header.biHeight = image.height;
        dib.header.biPlanes = 1;
        dib.header.biBitCount = (short) bitCount;
        dib.header.biCompression = 0;
        dib.header.biSizeImage = hdrLen;
        dib.header.biXPelsPerMeter = 0;
        dib.header.biYPelsPerMeter = 0;
        dib.header.biClrImportant = 0;
        return;
    }

    /**
     * Decodes the LZW codes into 8-bit indices, gathers them in buffer and hands each completed
     * row to quant.decodeRow. Returns 0 at the end code, after the last row of a non-interlaced
     * image or on an undecodable code, -3 if the first code is not a clear code, or a negative
     * decodeRow result.
     */
    private static int decodeLzw(ByteStream fin, byte[] lzw,
                          Dib dib, int image_flags, Snowbnd quant)
    {
        LzwEntry[] lzwstack;
        int next;
        int prev;
        int pos;
        int bits;
        boolean interlaced;
        int row;
        int blockCount;
        int codeSize;
        int minCodeSize;
        int group;
        int clearCode;
        int eoiCode;
        int maxCode;
        int limit;
        int col;

        // Each entry holds a byte, the string length and a prefix code; following prefixes from a
        // code down to a root with prefix -1 yields its string last byte first.
        lzwstack = new LzwEntry[4097];
        if (lzwstack == null) {
            return  -1;
        }

        col = 0;
        while (col < 4097) {
            lzwstack[col] = new LzwEntry();
            col++;
        }

        // A minimum code size of 0, or above 8 further down, is replaced by the table-size bits
        // plus one; low bits 7 give 8, so the clear code is 256 and the end code 257.
        if ((image_flags >> 8) == 0) {
            image_flags = (short)(((image_flags & 7) + 1) << 8);
        }

        minCodeSize = image_flags >> 8;
        clearCode = (1 << (image_flags >> 8));
        eoiCode = clearCode + 1;
        if (minCodeSize > 8) {
            image_flags = ((image_flags & 7) + 1) << 8;
            minCodeSize = image_flags >> 8;
            clearCode = 1 << (image_flags >> 8);
            eoiCode = clearCode + 1;
        }

        interlaced = (image_flags & 0x40) != 0;

        byte[] buffer = new byte[Math.max(dib.header.biWidth * 10 + 500, dib.header.biWidth + 4097)];
        if (buffer == null) {
            return -1;
        }

        bits = ImageUtil.rowBytes(dib.header.biWidth, dib.header.biBitCount);
        row = 0;
        blockCount = 0;
        group = 0;
        pos = 0;
        CodeReader reader = new CodeReader();
        reader.bitPos = 0;
        reader.bitCount = 0;
        // Codes start one bit wider than the minimum size so the clear and end codes fit; a size
        // of 8 gives 9-bit codes and mask 0x1FF.
        reader.codeSize = (short)(minCodeSize + 1);
        reader.mask = (1 << reader.codeSize) - 1;

        if (readCode(fin, reader, lzw) == clearCode) {
            col = 0;
            while (col < 256) {
                lzwstack[col].value = (byte)col;
                lzwstack[col].length = 1;
                lzwstack[col].prefix = -1;
                col++;
            }

            // maxCode is the next free slot and limit the first value needing another bit; when
            // maxCode reaches limit the width grows, up to 12 bits.
            maxCode = clearCode + 2;
            limit = 1 << reader.codeSize;
            next = readCode(fin, reader, lzw);
            // The first code after a clear must be a literal; anything else, including readCode's
            // 32767 shortage value, ends decoding with 0.
            if (next >= clearCode) {
                return 0;
            }

            buffer[pos++] = (byte)next;
            prev = next;
            // 32767 is never the end code, clear code or maxCode, so running out of data returns 0
            // through the branch below.
            while ((next = readCode(fin, reader, lzw)) != eoiCode) {
                if (next != clearCode) {
                    if (next < maxCode) {
                        // Once the table is full no entries are added, but codes keep decoding at
                        // 12 bits until a clear code.
                        if (maxCode < 4096) {
                            lzwstack[maxCode].length = lzwstack[prev].length + 1;
                        }
                        int incode = next;
                        pos += lzwstack[next].length;
                        // codeSize serves here as the write index; the string is written backwards
                        // ending at pos - 1. Example: prev 'A' and next 'B' append 'B', and slot
                        // maxCode becomes "AB" with length 2.
                        codeSize = pos - 1;
                        for (; incode >= 0; incode = lzwstack[incode].prefix) {
                            buffer[codeSize--] = lzwstack[incode].value;
                        }

                        codeSize++;
                        if (maxCode < 4096) {
                            lzwstack[maxCode].value = buffer[codeSize];
                            lzwstack[maxCode].prefix = prev;
                        }
                        prev = next;
                        if (maxCode < 4096 && ++maxCode == limit) {
                            if (reader.codeSize != 12) {
                                reader.codeSize++;
                            }

                            reader.mask = (1 << reader.codeSize) - 1;
                            limit <<= 1;
                        }
                    } else {
                        // A code above maxCode cannot be decoded and ends the image with 0.
                        if (next != maxCode) {
                            return 0;
                        }

                        // code not yet in the table: previous string plus its own first byte
                        lzwstack[maxCode].length = lzwstack[prev].length + 1;
                        // Example: prev is "AB", so the new entry has length 3, "AB" is written at
                        // pos - 3 and pos - 2, and its first byte 'A' is copied to pos - 1, giving
                        // "ABA".
                        int incode = prev;
                        pos += lzwstack[maxCode].length;
                        codeSize = pos - 2;
                        for (; incode >= 0; incode = lzwstack[incode].prefix) {
                            buffer[codeSize--] = lzwstack[incode].value;
                        }

                        codeSize++;
                        lzwstack[maxCode].value = buffer[codeSize];
                        lzwstack[maxCode].prefix = prev;
                        buffer[pos - 1] = buffer[codeSize];
                        prev = next;
                        if (++maxCode == limit) {
                            if (reader.codeSize != 12) {
                                reader.codeSize++;
                            }

                            reader.mask = (1 << reader.codeSize) - 1;
                            limit <<= 1;
                        }
                    }
                } else {
                    // A clear code resets the roots, the code width and the next free slot, and
                    // the following code is again output as a literal.
                    col = 0;
                    while (col < 256) {
                        lzwstack[col].value = (byte)col;
                        lzwstack[col].length = 1;
                        lzwstack[col].prefix = -1;
                        col++;
                    }

                    reader.codeSize = (short)(minCodeSize + 1);
                    reader.mask = (1 << reader.codeSize) - 1;
                    maxCode = clearCode + 2;
                    limit = 1 << reader.codeSize;
                    next = readCode(fin, reader, lzw);
                    if (next >= clearCode) {
                        return 0;
                    }

                    buffer[pos++] = (byte)next;
                    prev = next;
                }

                // One long string can complete several rows, so all full rows are emitted before
                // the next code is read.
                while (pos >= dib.header.biWidth) {
                    if (dib.header.biBitCount <= 4) {
                        packRow(buffer, dib.header.biWidth, dib.header.biBitCount);
                    }

                    if (!interlaced) {
                        row = blockCount;
                    }

                    int res = quant.decodeRow(buffer, row, bits);
                    if (res < 0) {
                        return res;
                    }

                    // Surplus pixels for the next row move to the start of buffer.
                    if (pos > dib.header.biWidth) {
                        System.arraycopy(buffer, dib.header.biWidth, buffer, 0, pos - dib.header.biWidth);
                    }

                    pos -= dib.header.biWidth;
                    blockCount++;
                    if (interlaced) {
                        // step to the next row of the current interlace pass; a pass that would
                        // start below the last row is skipped
                        row += group < 2 ? 8 : group == 2 ? 4 : 2;
                        // Example for height 10: pass 0 outputs rows 0 and 8, pass 1 row 4, pass 2
                        // rows 2 and 6, pass 3 rows 1, 3, 5, 7 and 9.
                        while (row >= dib.header.biHeight && group < 3) {
                            row = group == 0 ? 4 : group == 1 ? 2 : 1;
                            group++;
                        }

                        // Interlaced images skip the row-count check below, so they end only at
                        // the end code or an error.
                        continue;
                    }

                    // A non-interlaced image stops after biHeight rows even if codes remain.
                    if (blockCount >= dib.header.biHeight) {
                        return 0;
                    }
                }
            }

            return 0;
        }

        return -3;
    }

    /**
     * Returns the next code from the bit buffer, refilling it from sub-blocks when fewer than
     * codeSize bits remain, or 32767 when a sub-block is short or the refill still lacks bits.
     */
    private static int readCode(ByteStream fin, CodeReader reader, byte[] lzw)
    {
        if (reader.bitCount < (reader.codeSize & 0xFFFF)) {
            int blockPos;
            if (reader.bitCount != 0) {
                // move the unread bytes to the start of the buffer
                int next = reader.bitPos >> 3;
                // bitCount is rounded up to whole bytes, so 3 bits left move 1 byte and 9 bits
                // move 2, and bitPos keeps only its offset within the first moved byte.
                blockPos = reader.bitCount / 8;
                if (reader.bitCount % 8 != 0) {
                    blockPos++;
                }

                int i = 0;
                while (i != (blockPos & 0xFF)) {
                    lzw[i] = lzw[next];
                    next++;
                    i++;
                }

                reader.bitPos &= 7;
            } else {
                blockPos = 0;
                reader.bitPos = 0;
            }

            int blockCount = 0;
            int block = 1;
            // At most 30 sub-blocks are appended per refill, fewer if IBUFFSZ is small, and a zero
            // length stops early.
            int maxBlocks = Defines.IBUFFSZ / 255;
            if (maxBlocks > 30) {
                maxBlocks = 30;
            }

            while (blockCount != maxBlocks && block != 0) {
                block = fin.readByte() & 0xFF;
                if (block != 0) {
                    if (fin.readBytes(lzw, blockPos, block) != block) {
                        return 32767;
                    }

                    blockPos += block;
                    reader.bitCount += block * 8;
                    blockCount++;
                }
            }

            if (reader.bitCount < (reader.codeSize & 0xFFFF)) {
                return 32767;
            }
        }

        int next = reader.bitPos >> 3;
        // Codes are packed least significant bit first: three bytes form a little-endian value,
        // shifted by the bit offset and masked; bytes 0x34, 0x12, 0x00 at offset 4 with mask 0x1FF
        // give 0x123, and a 12-bit code at offset 7 needs at most 19 bits.
        int code = (((lzw[next + 2] & 0xFF) << 8 | lzw[next + 1] & 0xFF) << 8 | lzw[next] & 0xFF)
                >> (reader.bitPos & 7) & reader.mask;
        reader.bitPos += reader.codeSize;
        reader.bitCount -= reader.codeSize;
        return code;
    }

    /**
     * Packs indices in place; the write index j never overtakes the read index i.
     */
    private static void packRow(byte[] buffer, int width, int bitcount)
    {
        int i = 0;
        int active = 0;
        int j = 0;
        int bitsleft = 128;

        // Sets bits most significant first from each pixel's low bit, eight pixels per byte,
        // storing the last, possibly partial, byte after the loop.
        if (bitcount == 1) {
            while (i < width) {
                if ((buffer[i] & 1) != 0) {
                    active = active | bitsleft;
                }

                i++;
                bitsleft >>= 1;
                if (bitsleft == 0) {
                    bitsleft = 128;
                    buffer[j] = (byte)active;
                    active = 0;
                    j++;
                }
            }

            buffer[j] = (byte)active;
        } else {
            // The even pixel goes in the high nibble and the odd pixel in the low nibble.
            while (i < width) {
                buffer[j] = (byte)(buffer[i] << 4);
                buffer[j] |= buffer[i + 1] & 0xF;
                i += 2;
                j++;
            }
        }

        return;
    }
}
