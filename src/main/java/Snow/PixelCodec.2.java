package Snow;

import java.awt.Color;

class PixelCodec {

    static int decodeBitmap(ImageRenderer render, byte[] pbo, byte[] rgb, Rgbquad[] rgbquad, int data_len) {

        byte[] nameBuf = new byte[10]; // zero-terminated segment name
        int isextend = 0; // write position in rgb for compression 3
        int dibmachleng = 0; // length of the name header in front of raw data
        render.color = new Color(render.red, render.green, render.blue);
        render.graphics.setColor(render.color);

        byte[] data = pbo;
        int pp = 0; // src index for decode
        int segopthext;

        if (3 != render.compression) {
            int dst_index = 0;
            while (data[pp] != 0) {
                nameBuf[dst_index++] = data[pp++];
            }
            pp++;
            nameBuf[dst_index] = 0;
            segopthext = ByteText.cStringLength(nameBuf)
                    + pp;
            dibmachleng = pp;
        } else {
            segopthext = data_len;
        }

        int qcount = render.width / render.height;
        int ls1 = render.originX + render.originY; // init startpoint
        int ls2 = render.baseY + render.baseX + render.rowOffset;
        int lx = ls1 + render.colOffset;
        int sy = ls2 + render.rowStep;
        int sx = lx + render.colStep + render.width / 4;

        if (render.compression == 2) {
            data = new byte[10000];
            int unused_leng = 0;
            while (pp < segopthext && pp < pbo.length && unused_leng < data.length) {
                int count = pbo[pp++] & 0xff;
                if (count < 128) {
                    // literal run
                    count++;
                    for (int i = 0; i < count && pp < pbo.length && unused_leng < data.length; i++) {
                        data[unused_leng++] = pbo[pp++];
                    }
                    continue;
                }
                if (count > 128) {
                    // repeated byte
                    int run = count ^ 0xff;
                    run += 2;
                    if (pp >= pbo.length) {
                        break;
                    }
                    for (int j = 0; j < run && unused_leng < data.length; j++) {
                        data[unused_leng++] = pbo[pp];
                    }
                    pp++;
                }
            }
            pp = 0;
            segopthext = unused_leng;
        } else if (1 == render.compression) {
            data = new byte[10000];
            int unused_leng = 0;
            for (; pp < segopthext && pp < pbo.length && unused_leng < data.length; pp++) {
                byte count = pbo[pp++];
                if (pp >= pbo.length) {
                    break;
                }
                int xl = 0;
                do {
                    data[unused_leng++] = pbo[pp];
                } while (++xl <= count && unused_leng < data.length);
            }
            pp = 0;
            segopthext = unused_leng;
        } else if (3 == render.compression) {
            byte[] src = data;
            int i = 0;
            int src_pp = 0;
            while (src[i] != 0) {
                nameBuf[i] = src[i];
                i++;
                src_pp++;
            }
            src_pp++;
            nameBuf[i] = 0;
            int slu = ByteText.cStringLength(nameBuf);
            int consumed = 0;
            while (consumed < slu) {
                // high 3 bits: copy length - 1, low 5 bits: skip (extended while 0xff follows)
                int bl = ((src[src_pp] & 0xe0) >> 5) + 1 & 0xff;
                int bsl1 = src[src_pp] & 0x1f;
                if (31 == bsl1) {
                    do {
                        src_pp++;
                        consumed++;
                        bsl1 += src[src_pp] & 0xff;
                    } while ((src[src_pp] & 0xff) == 255);
                }
                src_pp++;
                consumed++;
                int dst_pos = isextend + bsl1;
                System.arraycopy(data, src_pp, rgb, dst_pos, bl);
                src_pp += bl;
                consumed += bl;
                isextend = dst_pos + bl;
            }
            if (data_len < isextend) {
                data_len = isextend;
            }
            System.arraycopy(rgb, 0, pbo, 0, data_len);
            segopthext = data_len;
            pp = 0;
        }

        if (render.header == null || 1 != render.header.mode) {
            if (render.header != null && 3 == render.header.mode) {
                byte[] src = data;
                int stx = sx;
                for (int i = 0; i < segopthext; i += 3) {
                    int rgl1 = src[0] & 0xff;
                    int rgl2 = src[1] & 0xff;
                    int rgl3 = src[2] & 0xff;
                    render.graphics.setColor(new Color(rgl1,
                            rgl2, rgl3));
                    render.graphics.drawLine(stx,
                            sy, stx, sy);
                    stx++;
                }
            } else {
                // 1bpp: draw runs of set bits as horizontal lines
                int bl = 128;
                while (pp < segopthext) {
                    while ((bl & data[pp]) == 0 && pp < segopthext) {
                        sx += qcount;
                        bl = (byte) ((bl & 0xff) >> 1);
                        if (bl == 0) {
                            bl = 128;
                            pp++;
                        }
                    }
                    if (pp == segopthext) {
                        break;
                    }
                    int lpx = 0;
                    while ((bl & data[pp]) != 0 && pp < segopthext) {
                        lpx++;
                        bl = (byte) ((bl & 0xff) >> 1);
                        if (bl == 0) {
                            bl = 128;
                            pp++;
                        }
                    }
                    int lpxbl = lpx * qcount;
                    render.graphics.drawLine(sx,
                            sy, sx + lpxbl - 1, sy);
                    sx += lpxbl;
                }
            }
        } else if (4 == render.header.bitCount) {
            byte[] src = data;
            int stx = sx;
            for (int i = 0; i < segopthext; i++) {
                int hi = (src[i] & 0xff) >> 4 & 0xf;
                int rgl1 = rgbquad[hi].rgbRed & 0xff;
                int rgl2 = rgbquad[hi].rgbGreen & 0xff;
                int rgl3 = rgbquad[hi].rgbBlue & 0xff;
                render.graphics.setColor(new Color(rgl1,
                        rgl2, rgl3));
                render.graphics.drawLine(stx,
                        sy, stx, sy);
                stx++;
                int lo = src[i] & 0xff & 0xf;
                rgl1 = rgbquad[lo].rgbRed & 0xff;
                rgl2 = rgbquad[lo].rgbGreen & 0xff;
                rgl3 = rgbquad[lo].rgbBlue & 0xff;
                render.graphics.setColor(new Color(rgl1,
                        rgl2, rgl3));
                render.graphics.drawLine(stx,
                        sy, stx, sy);
                stx++;
            }
        } else if (8 == render.header.bitCount) {
            byte[] src = data;
            int stx = sx;
            for (int i = 0; i < segopthext; i++) {
                int byt = 0xff & src[i];
                int rgl1 = rgbquad[byt].rgbRed & 0xff;
                int rgl2 = rgbquad[byt].rgbGreen & 0xff;
                int rgl3 = rgbquad[byt].rgbBlue & 0xff;
                render.graphics.setColor(new Color(rgl1,
                        rgl2, rgl3));
                render.graphics.drawLine(stx,
                        sy, stx, sy);
                stx++;
            }
        }

        if (2 != render.compression
                && 1 != render.compression) {
            if (0 == render.compression) {
                data_len = segopthext - dibmachleng;
                System.arraycopy(data, dibmachleng, rgb, 0, data_len);
            }
        } else {
            data_len = segopthext;
            System.arraycopy(data, 0, rgb, 0, segopthext);
        }
        render.baseY++; // line counter
        return data_len;
    }
}
