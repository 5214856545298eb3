package Snow;

import java.awt.image.BufferedImage;

class PixelCodec {

    /**
     * Finds the entry whose type matches the archive's current one, decodes the bitmap stored at
     * the given index (raw or run-length packed, optionally rotated), draws it with the archive's
     * graphics at the given position and returns the entry's width value divided by four.
     */
    static int render(Archive anims, int color1, int color2, int animCount) {
        byte[] buffer = null;
        Object loopTab = null;
        Object table = null;
        Object pixarr = null;
        BitmapData bitmap = new BitmapData();
        int loop = 0;
        int a;
        for (a = 0; anims.anims[a].animtype != anims.emptyData && a < 0x14; a++) {
            ;
        }

        if (anims.anims[a].animData[animCount & 255] == null) {
            return anims.anims[a].color_map.color_map.length / 4;
        }

        Decoder decoder = Decoder.parseArchiveAnimBitmap(anims.anims[a].animData[animCount & 255]);
        byte[] data = anims.anims[a].animData[animCount & 255];
        if (decoder.pad2 == 0 || decoder.pad3 == 0 || decoder.pad4 == 0 || data.length < 17) {
            return anims.anims[a].color_map.color_map.length / 4;
        }

        bitmap.color_code = 0;
        bitmap.w = decoder.pad3 & 65535;
        bitmap.h = decoder.pad4 & 65535;
        bitmap.alt_w = 1;
        bitmap.alt_h = 1;
        bitmap.w4 = (decoder.pad3 + 7) / 8;
        if (decoder.pad1 == 1) {
            // raw bitmap after a 16-byte header
            buffer = new byte[anims.anims[a].animData[animCount & 255].length - 16];
            System.arraycopy(anims.anims[a].animData[animCount & 255], 16, buffer, 0, buffer.length - 16);
        } else if (decoder.pad1 == 2) {
            // run-length packed rows: set-bit runs, clear-bit runs and row repeat counts
            buffer = new byte[bitmap.w4 * decoder.pad3 + 1000];
            Unpacker.unpack(buffer, 0, bitmap.w4 * decoder.pad3);
            int off = 0;
            int j = 16;
            int n = 0;
            byte b1 = data[j++];
            int b2 = 128;

            int y1;
            int y = 0;
            while (y < decoder.pad4) {
                if (j >= data.length) {
                    return anims.anims[a].color_map.color_map.length / 4;
                }
                y1 = data[j++] & 255;

                int i2;
                for (i2 = 0; i2 < y1; ++i2) {
                    if (off < 0 || off >= buffer.length) {
                        return anims.anims[a].color_map.color_map.length / 4;
                    }
                    buffer[off] = (byte)(buffer[off] | b2);
                    b2 = (byte)((b2 & 255) >> 1);
                    ++n;
                    if (b2 == 0) {
                        b2 = 128;
                        ++off;
                    }
                }

                if (n < decoder.pad3) {
                    if (j >= data.length) {
                        return anims.anims[a].color_map.color_map.length / 4;
                    }
                    y1 = data[j++] & 255;

                    for (i2 = 0; i2 < y1; ++i2) {
                        b2 = (byte)((b2 & 255) >> 1);
                        ++n;
                        if (b2 == 0) {
                            b2 = 128;
                            ++off;
                        }
                    }
                }

                if (n >= decoder.pad3) {
                    n = 0;
                    b2 = 128;
                    ++y;

                    for (i2 = 0; i2 < b1; ++i2) {
                        if ((y + 1) * bitmap.w4 > buffer.length) {
                            return anims.anims[a].color_map.color_map.length / 4;
                        }
                        System.arraycopy(buffer, (y - 1) * bitmap.w4, buffer, y * bitmap.w4, bitmap.w4);
                        ++y;
                    }

                    b1 = j < data.length ? data[j++] : 0;
                    off = y * bitmap.w4;
                }
            }
        }

        int drawY;
        if (decoder.pad5 == 1) {
            // rotated: width and height swap
            byte[] tmp = new byte[Math.max(bitmap.w4, (decoder.pad4 + 15) / 8 & 65534) * decoder.pad3 + 1000];
            Unpacker.unpack(tmp, 0, ((decoder.pad4 + 15) / 8 & 65534) * decoder.pad3);
            expand(buffer, tmp, bitmap.w4, (decoder.pad4 + 15) / 8 & 65534, decoder.pad4);
            bitmap.w = decoder.pad4;
            bitmap.h = decoder.pad3;
            bitmap.w4 = (decoder.pad4 + 15) / 8 & 65534;
            bitmap.bitmap = tmp;
            drawY = color2 + decoder.pad6;
        } else {
            bitmap.bitmap = buffer;
            drawY = color2 - decoder.yOffset;
            color1 += decoder.pad6;
        }

        BufferedImage image = toImage(bitmap, anims.graphics.getColor(), anims.graphics.getBackground());
        anims.graphics.drawImage(image, color1, drawY, null);
        if (decoder.pad1 == 2) {
            Object released = null;
        }
        if (decoder.pad5 == 1) {
            Object released = null;
        }

        int width;
        if (decoder.advance < 0) {
            width = (decoder.advance & 0xff) / 4;
        } else {
            width = decoder.advance / 4;
        }
        return width;
    }

}
