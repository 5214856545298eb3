/*
 * Draws text, glyph bitmaps, raster scan lines and vector paths onto the Graphics2D held by a
 * shared ImageRenderer, reading its cursor, colour, font-tag and path fields and writing the
 * updated state back. layoutBytes builds a font with createFont and walks a byte string. It draws
 * each character with drawString, or hands it to render, which decodes a glyph bitmap from the
 * current font tag, may transpose it, turns it into an image with createImage and returns an
 * advance. decodeBitmap unpacks and plots one raster row per call. The path helpers parse ASCII
 * "x,y" fields and extend the renderer's GeneralPath through begin, which only starts a new path
 * after reset has cleared state.
 */
package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.font.TextAttribute;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

class PixelCodec {

    // Lays out and draws the bytes up to the first zero byte; returns 0 when a form feed stopped it, 1 otherwise.
    static int layoutBytes(ImageRenderer archive, byte[] bytes) {
        double measured = 0.0;

        // Looks through the 20 fontTags slots for the one whose tagId equals currentTag, skipping
        // null slots; tagIdx ends at 20 when none matches.
        int tagIdx;
        for (tagIdx = 0; tagIdx < 20 && (archive.fontTags[tagIdx] == null || archive.fontTags[tagIdx].tagId != archive.currentTag); tagIdx++) {
        }

        // With no matching tag the layout falls back to plain drawString output, and slot 0 is
        // only a placeholder index that the plain branch never reads.
        if (tagIdx >= 20) {
            archive.currentTag = -1;
            tagIdx = 0;
        }
        // Baseline origin added to every cursor position, e.g. originX 10, ascent 12 and cellSize
        // 40 give baseX 10 + 12 + 10 = 32.
        int baseX = archive.originX + archive.ascent + archive.cellSize / 4;
        int baseY = archive.lineY + archive.lineGap;

        // createFont also stores renderContext and installs the font on graphics; glyphMetric
        // measures against that context, so this must run before any width is taken.
        archive.font = createFont(archive);
        int flag = 1;
        int pos = 0;
        // Stops at the array end, at the first zero byte, or once a form feed has cleared flag.
        while (pos < bytes.length && bytes[pos] != 0 && flag == 1) {
            boolean pen = false;
            // Decides whether the byte is drawn. With a tag in mode 0, only unsigned values from
            // 32 up are drawn. In mode 2 everything except 0, 7 to 15 and 27 is drawn, and bytes
            // above 127 pass because they are negative as signed bytes. Any other mode draws
            // nothing. Without a tag, unsigned values from 32 up are drawn.
            if (-1 != archive.currentTag) {
                if (0 == archive.fontTags[tagIdx].spec.mode) {
                    if ((bytes[pos] & 0xFF) >= 32)
                        pen = true;
                } else if ((2 == archive.fontTags[tagIdx].spec.mode) && (0 != bytes[pos]) && ((bytes[pos] < 7) || (bytes[pos] > 15)) && (27 != bytes[pos]))
                {
                    pen = true;
                }

            }
            else if ((bytes[pos] & 0xFF) >= 32)
            {
                pen = true;
            }

            if (true == pen) {
                if (-1 == archive.currentTag) {
                    // Plain text path: draws the single byte as a one-character string at the
                    // cursor plus the baseline origin, in the renderer's RGB colour.
                    archive.graphics.setColor(new Color(archive.red, archive.green, archive.blue));

                    archive.graphics.drawString(new String(new byte[] { bytes[pos] }), archive.cursorX + baseX, archive.cursorY + baseY);

                    // justify 0 advances proportionally by the measured glyph width; any other
                    // value advances by a fixed cell, e.g. cellSize 40 at scale 1.0 gives 40
                    // pixels.
                    if (0 == archive.justify)
                    {
                        double width = glyphMetric(archive.font, new String(new byte[] { bytes[pos] }), archive);

                        // A space that follows another space in an Arial face of at most 9 points
                        // advances by fontSize × 1.667 instead of its measured width, e.g. 9
                        // points gives 15 pixels; fontFamily must not be null here.
                        if ((pos > 0) && (0 <= archive.fontFamily.indexOf("Arial")) && (9.0D >= archive.fontSize) && (32 == bytes[pos]) && (32 == bytes[(pos - 1)]))
                        {
                            archive.cursorX += (int)(archive.fontSize * 1.667D);
                        } else {
                            archive.cursorX = ((int)(archive.cursorX + width));
                        }
                    }
                    else {
                        archive.cursorX += (int)(archive.cellSize / archive.scale);
                    }

                }
                else
                {
                    if (bytes[pos] == 36) {
                        archive.cursorX = archive.cursorX;
                    }

                    // render draws the glyph bitmap from the matching tag and returns its advance,
                    // or a fallback derived from the tag's colour map when the glyph is missing or
                    // malformed.
                    int advance = render(archive, archive.cursorX + baseX, archive.cursorY + baseY, bytes[pos] & 0xFF);

                    // With spec.flag 1, a zero advance falls back to the measured string width. A
                    // space with nonzero kerning advances by cellSize × kerning / 120, e.g. 48 and
                    // 5 give 2. Otherwise the glyph's own advance is used.
                    if (1 == archive.fontTags[tagIdx].spec.flag) {
                        if (advance == 0) {
                            double char_width = glyphMetric(archive.font, new String(new byte[] { bytes[pos] }), archive);

                            archive.cursorX = (int)(archive.cursorX + char_width);
                        } else if (bytes[pos] == 32 && archive.kerning != 0.0D) {
                            archive.cursorX += (int)(archive.cellSize * archive.kerning) / 120;
                        } else {
                            archive.cursorX += advance;
                        }
                    }

                    else archive.cursorX += (int)(archive.cellSize * archive.kerning) / 120;

                }

            }

            // carriage return
            if (bytes[pos] == 13) {
                // Control bytes are handled after drawing. Bytes 10, 12 and 13 are never drawn
                // under the plain, mode 0 or mode 2 rules, so they only move the cursor.
                archive.cursorX = 0;
                pos++;
                continue;
            }
            // form feed stops the layout
            if (bytes[pos] == 12) {
                // pos is left on the form feed and flag becomes 0, so the loop exits and the
                // method returns 0.
                flag = 0;
                continue;
            }
            // line feed
            if (bytes[pos] == 10) {
                // Line feed moves down by leading × cellSize / 48 without returning x to 0, e.g.
                // leading 12 and cellSize 48 give 12 pixels.
                archive.cursorY += (int)(archive.leading * archive.cellSize / 48.0D);
                pos++;
                continue;
            }
            pos++;
        }

        // Returns 0 only when a form feed ended the layout, and 1 when the end of the array or a
        // zero byte did.
        return flag;
    }

    /**
     * Width comes from the string's logical bounds in the renderer's stored FontRenderContext, so
     * createFont must have set renderContext first.
     */
    static final double glyphMetric(Font font, String measure_string, ImageRenderer archive)
    {
        double width = font.getStringBounds(measure_string, archive.renderContext).getWidth();

        // The absolute value is taken so a negative bounds width still yields a forward advance.
        if (width < 0.0D) {
            width = -width;
        }

        return width;
    }



    /**
     * Plots one scan line per call at row sy and returns the number of bytes copied into rgb. pbo
     * holds the source, rgb keeps the decoded row for the next call, and rgbquad is the palette
     * for 4- and 8-bit rows. The render fields compression and header pick the unpacking and pixel
     * format.
     */
    static int decodeBitmap(ImageRenderer render, byte[] pbo, byte[] rgb, Rgbquad[] rgbquad, int data_len) {

        byte[] nameBuf = new byte[10]; // zero-terminated segment name
        int isextend = 0; // write position in rgb for compression 3
        int dibmachleng = 0; // length of the name header in front of raw data
        render.color = new Color(render.red, render.green, render.blue);
        render.graphics.setColor(render.color);

        byte[] data = pbo;
        int pp = 0; // src index for decode
        int segopthext;

        // For compressions 0, 1 and 2 the source starts with a zero-terminated name. nameBuf has
        // room for nine name bytes plus the terminator. pp ends just past the terminator and the
        // end index is the name length plus pp, e.g. a 3-byte name gives pp 4 and end 7.
        if (3 != render.compression) {
            int dst_index = 0;
            while (data[pp] != 0) {
                nameBuf[dst_index++] = data[pp++];
            }
            pp++;
            nameBuf[dst_index] = 0;
            segopthext = ByteParser.cStringLength(nameBuf)
                    + pp;
            dibmachleng = pp;
        } else {
            // Compression 3 has no such prefix here and takes its end from data_len.
            segopthext = data_len;
        }

        // Pixels drawn per bit in the 1-bit format, from integer division, e.g. width 640 and
        // height 320 give 2; height must not be 0.
        int qcount = render.width / render.height;
        int ls1 = render.originX + render.originY; // init startpoint
        int ls2 = render.baseY + render.baseX + render.rowOffset;
        int lx = ls1 + render.colOffset;
        int sy = ls2 + render.rowStep;
        // sy is the row and sx the starting column. Both derive from baseY and baseX among others,
        // so the increment of baseY at the end moves the next call one row down.
        int sx = lx + render.colStep + render.width / 4;

        // Control byte below 128 copies count + 1 literal bytes. Above 128 it repeats the next
        // byte 257 − count times, e.g. 0xFE gives 3 copies. Exactly 128 consumes nothing further.
        // Output is capped at 10000 bytes.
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
            // The unpacked row now lives in data from index 0, so drawing restarts at 0 and ends
            // at the unpacked length.
            pp = 0;
            segopthext = unused_leng;
        } else if (1 == render.compression) {
            data = new byte[10000];
            int unused_leng = 0;
            for (; pp < segopthext && pp < pbo.length && unused_leng < data.length; pp++) {
                int count = pbo[pp++] & 0xff;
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
            int slu = ByteParser.cStringLength(nameBuf);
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
            // data_len grows to cover the furthest byte written, and the patched row is copied
            // back into pbo, which data aliases here, so the drawing below reads it.
            if (data_len < isextend) {
                data_len = isextend;
            }
            System.arraycopy(rgb, 0, pbo, 0, data_len);
            segopthext = data_len;
            pp = 0;
        }

        // Pixel format selection: no header or a mode other than 1 means 24-bit triples for mode 3
        // and 1-bit runs otherwise. Mode 1 uses palette indexes at 4 or 8 bits, and other bit
        // counts draw nothing.
        if (render.header == null || 1 != render.header.mode) {
            if (render.header != null && 3 == render.header.mode) {
                byte[] src = data;
                int stx = sx;
                // Each triple is plotted as one pixel in the order read; the segment length should
                // be a multiple of 3 so i + 2 stays in range.
                for (int i = pp; i < segopthext; i += 3) {
                    int rgl1 = src[i] & 0xff;
                    int rgl2 = src[i + 1] & 0xff;
                    int rgl3 = src[i + 2] & 0xff;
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
                    // A run of set bits becomes one horizontal line, e.g. 5 bits with qcount 2
                    // draw from sx to sx + 9.
                    int lpxbl = lpx * qcount;
                    render.graphics.drawLine(sx,
                            sy, sx + lpxbl - 1, sy);
                    sx += lpxbl;
                }
            }
        } else if (4 == render.header.bitCount) {
            byte[] src = data;
            int stx = sx;
            for (int i = pp; i < segopthext; i++) {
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
            for (int i = pp; i < segopthext; i++) {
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

        // Compression 0 copies the raw bytes after the name prefix into rgb. Compressions 1 and 2
        // copy the unpacked row. Compression 3 leaves rgb as patched, and other values copy
        // nothing.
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

	
	final static Font createFont(ImageRenderer ImageRenderer)
	{
		// Builds an attribute map from the renderer's weight, slant, name, styleFlags, pointSize
		// or dpi and pixelHeight. As side effects, scale is forced to 1.0, renderContext is stored
		// and the font is set on graphics.
		FontAttributes attr = new FontAttributes();
		
		Hashtable attributes = null;
		Font font = null;
		
		attr.flags = 0;
		
		// Weight codes in hundreds map to TextAttribute weights; 100 and 200 both give extra
		// light, and 800 or any unlisted code gives regular.
		switch(ImageRenderer.weight)
		{
	      	case 0: attr.weight = java.awt.font.TextAttribute.WEIGHT_REGULAR; break;
			case 100: attr.weight = java.awt.font.TextAttribute.WEIGHT_EXTRA_LIGHT; break;
			case 200: attr.weight = java.awt.font.TextAttribute.WEIGHT_EXTRA_LIGHT; break;
			case 300: attr.weight = java.awt.font.TextAttribute.WEIGHT_LIGHT; break;
			case 400: attr.weight = java.awt.font.TextAttribute.WEIGHT_REGULAR; break;
			case 500: attr.weight = java.awt.font.TextAttribute.WEIGHT_MEDIUM; break;
			case 600: attr.weight = java.awt.font.TextAttribute.WEIGHT_DEMIBOLD; break;
			case 700: attr.weight = java.awt.font.TextAttribute.WEIGHT_BOLD; break;	
			case 900: attr.weight = java.awt.font.TextAttribute.WEIGHT_ULTRABOLD; break;
			default: attr.weight = TextAttribute.WEIGHT_REGULAR; break;
		}
		
		attr.style = ImageRenderer.slant;
		
		attr.kerning = 0;
		attr.ligatures = 0;
		attr.tracking  = 0;
			
		copyNameBytes(ImageRenderer, attr.fontNameBytes);
		
		// Courier names map to "Courier New"; everything else starts from the default family //
		
		if(ImageRenderer.name != null && ImageRenderer.name.startsWith("Courier")) 
		{
			attr.family = "Courier New";
			ImageRenderer.styleFlags = 0;
		}
		else
		{
			attr.family = "Default";
		}

		// Bit 1 = Monospaced | bit 2 = Serif //
		
		if(ImageRenderer.styleFlags != 0)
		{
			if((ImageRenderer.styleFlags & 1) != 0) attr.family = "Monospaced";
			if((ImageRenderer.styleFlags & 2) != 0) attr.family = "Serif";
		}							

		// Compute pixel size; without a point size it is derived from the dpi //
		
		double aspect = 1.000F;
		
		// scale is reset before use, so scaledPointSize always equals pointSize.
		ImageRenderer.scale = 1.0;
		
		double scaledPointSize = ImageRenderer.scale * ImageRenderer.pointSize;
		 
		// A point size of zero or less derives the size from dpi as (dpi + 35) / 72 truncated,
		// e.g. dpi 300 gives 4.
		double px = scaledPointSize <= 0 ? (int)((ImageRenderer.scale * ImageRenderer.dpi + 35) / 72.000) : scaledPointSize;
		
		double pixelWidth = aspect * ImageRenderer.pixelWidth;
		double pixelHeight = px * ImageRenderer.pixelHeight;
			
		// Save results on attributes struct //
			
		attr.sizeFloat = (float)pixelWidth;
		attr.sizeInt = (int)pixelHeight;
		
		attributes = new Hashtable();

		// The size attribute uses the truncated integer height, e.g. px 4 with pixelHeight 2.5
		// gives 10.
		attributes.put(TextAttribute.SIZE, new java.lang.Float(attr.sizeInt));
			
		// Posture follows style: 0 is regular and 1 is oblique when attr.slant is 0, and any other
		// style, or a nonzero slant, puts the slant value itself as the posture.
		if(attr.style == 0) 
		{
			if(attr.slant == 0.0F)
			{
				attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);	
			}
			else
			{
				attributes.put(TextAttribute.POSTURE, new java.lang.Float(attr.slant));
			}
		} 
		else if(attr.style == 1)
		{
			if(attr.slant == 0.0F)
			{
				attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);	
			}
			else
			{
				attributes.put(TextAttribute.POSTURE, new java.lang.Float(attr.slant));
			}
		}
		else
		{
			attributes.put(TextAttribute.POSTURE, new java.lang.Float(attr.slant));
		}
		
		attributes.put(TextAttribute.WEIGHT, attr.weight);
		
		Font checkFont = null;
			
		// Probe font built from the copied name bytes, trimmed, in plain style; its family stands
		// in for the "Default" placeholder below.
		checkFont = new Font(new String(attr.fontNameBytes).trim(), 0, (int)attr.sizeInt);
		
		// With the default family, take the family of the font resolved from the name //
		if(attr.family == "Default")
		{
			if(attr.family.compareTo(checkFont.getFamily()) != 0)
			{
				attributes.put(TextAttribute.FAMILY, checkFont.getFamily());
			}
			else
			{
				attributes.put(TextAttribute.FAMILY, new String(attr.family));
			}
		}
		else
		{
			attributes.put(TextAttribute.FAMILY, new String(attr.family));
		}

		attributes.put(TextAttribute.FONT, new String(attr.fontNameBytes));
			
		font = new Font(attributes);		
		
		// The render context is read from graphics before the new font is installed, and
		// glyphMetric later measures against this stored context.
		ImageRenderer.renderContext = ImageRenderer.graphics.getFontRenderContext();
			
		ImageRenderer.graphics.setFont(font);
		
		return font;
	}
	
	final static int copyNameBytes(ImageRenderer ImageRenderer, byte[] destination)
	{
		// Writes the font name bytes into destination, which must be at least as long as the
		// chosen name; bytes past that length are left as they were. It always returns 0.
		byte[] altName = null;
		
		// A null name writes the five bytes of "Arial" through the deprecated String.getBytes
		// overload, which keeps the low byte of each char.
		if(ImageRenderer.name == null)
		{
			"Arial".getBytes(0, 5, destination, 0);
			
			return 0;
		}
		
		ImageRenderer.name.replace('-', ' ');
		
		altName = ImageRenderer.name.getBytes();
		
		byte[] arial = null;
		
		// An exact "Arial" and any name starting with "Times" are replaced by fixed names, e.g.
		// "Times-Bold" becomes "Times New Roman".
		if(ImageRenderer.name.equals("Arial"))
		{
			arial = new byte[5];
			altName = "Arial".getBytes();
		}
		
		byte[] times = null;
		
		if(ImageRenderer.name.startsWith("Times"))
		{
			times = new byte[15];
			altName = "Times New Roman".getBytes();
		}
		
		for(int a=0; a<altName.length; a++)
		{
			destination[a] = altName[a];
		}
				
		return 0;
	}



    /**
     * Finds the entry whose type matches the archive's current one, decodes the bitmap stored at
     * the given index (raw or run-length packed, optionally rotated), draws it with the archive's
     * graphics at the given position and returns the entry's width value divided by four.
     */
    static int render(ImageRenderer anims, int color1, int color2, int animCount) {
        byte[] buffer = null;
        Object loopTab = null;
        Object table = null;
        Object pixarr = null;
        BitmapData bitmap = new BitmapData();
        int loop = 0;
        int a;
        // Finds the font tag for currentTag; the slot must exist within fontTags, since the index
        // check comes after the array read.
        for (a = 0; anims.fontTags[a].tagId != anims.currentTag && a < 0x14; a++) {
            ;
        }

        // Glyphs are indexed by the character code masked to 0 to 255. A missing glyph returns the
        // tag's colour-map length divided by four as its advance.
        if (anims.fontTags[a].animData[animCount & 255] == null) {
            return anims.fontTags[a].color_map.color_map.length / 4;
        }

        GlyphHeader decoder = GlyphHeader.parseGlyphHeader(anims.fontTags[a].animData[animCount & 255]);
        byte[] data = anims.fontTags[a].animData[animCount & 255];
        // Glyphs with format 0, zero width or height, or fewer than 17 bytes are not drawn and
        // return the same fallback advance.
        if (decoder.glyphFormat == 0 || decoder.glyphWidth == 0 || decoder.glyphHeight == 0 || data.length < 17) {
            return anims.fontTags[a].color_map.color_map.length / 4;
        }

        bitmap.color_code = 0;
        bitmap.w = decoder.glyphWidth & 65535;
        bitmap.h = decoder.glyphHeight & 65535;
        bitmap.alt_w = 1;
        bitmap.alt_h = 1;
        // Bytes per bitmap row, rounded up to whole bytes, e.g. width 10 gives 2.
        bitmap.w4 = (decoder.glyphWidth + 7) / 8;
        if (decoder.glyphClass == 1) {
            // raw bitmap after a 16-byte header
            buffer = new byte[anims.fontTags[a].animData[animCount & 255].length - 16];
            System.arraycopy(anims.fontTags[a].animData[animCount & 255], 16, buffer, 0, buffer.length);
        } else if (decoder.glyphClass == 2) {
            // run-length packed rows: set-bit runs, clear-bit runs and row repeat counts
            buffer = new byte[bitmap.w4 * decoder.glyphWidth + 1000];
            ImageUtil.fillRow(buffer, 0, bitmap.w4 * decoder.glyphWidth);
            int off = 0;
            int j = 16;
            int n = 0;
            // Class 2 layout after the header: a repeat count for the finished row, then
            // alternating set-run and clear-run lengths until the row width is reached, then the
            // next repeat count.
            byte b1 = data[j++];
            int b2 = 128;

            int y1;
            int y = 0;
            while (y < decoder.glyphHeight) {
                if (j >= data.length) {
                    return anims.fontTags[a].color_map.color_map.length / 4;
                }
                y1 = data[j++] & 255;

                int i2;
                // Each step of a set run ORs the mask into the current byte. Off-range writes end
                // the decode with the fallback advance instead of throwing.
                for (i2 = 0; i2 < y1; ++i2) {
                    if (off < 0 || off >= buffer.length) {
                        return anims.fontTags[a].color_map.color_map.length / 4;
                    }
                    buffer[off] = (byte)(buffer[off] | b2);
                    b2 = (byte)((b2 & 255) >> 1);
                    ++n;
                    if (b2 == 0) {
                        b2 = 128;
                        ++off;
                    }
                }

                if (n < decoder.glyphWidth) {
                    if (j >= data.length) {
                        return anims.fontTags[a].color_map.color_map.length / 4;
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

                // Worked trace for width 8 and data 1, 3, 5: row 0 becomes 0xE0, the repeat 1
                // copies it to row 1, and y reaches 2 before the next repeat count is read.
                if (n >= decoder.glyphWidth) {
                    n = 0;
                    b2 = 128;
                    ++y;

                    for (i2 = 0; i2 < b1; ++i2) {
                        if ((y + 1) * bitmap.w4 > buffer.length) {
                            return anims.fontTags[a].color_map.color_map.length / 4;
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
        if (decoder.glyphOrientation == 1) {
            // rotated: width and height swap
            byte[] tmp = new byte[Math.max(bitmap.w4, (decoder.glyphHeight + 15) / 8 & 65534) * decoder.glyphWidth + 1000];
            ImageUtil.fillRow(tmp, 0, ((decoder.glyphHeight + 15) / 8 & 65534) * decoder.glyphWidth);
            transpose(buffer, tmp, bitmap.w4, (decoder.glyphHeight + 15) / 8 & 65534, decoder.glyphHeight);
            bitmap.w = decoder.glyphHeight;
            bitmap.h = decoder.glyphWidth;
            bitmap.w4 = (decoder.glyphHeight + 15) / 8 & 65534;
            bitmap.bitmap = tmp;
            // For a rotated glyph the header's x offset shifts the y position and the x position
            // stays unchanged; unrotated glyphs use the y offset upward and the x offset
            // rightward.
            drawY = color2 + decoder.xOffset;
        } else {
            bitmap.bitmap = buffer;
            drawY = color2 - decoder.yOffset;
            color1 += decoder.xOffset;
        }

        // The bitmap is turned into an image with white set bits and black clear-bit runs, then
        // drawn at the computed position.
        BufferedImage image = createImage(bitmap, anims.graphics.getColor(), anims.graphics.getBackground());
        anims.graphics.drawImage(image, color1, drawY, null);
        if (decoder.glyphClass == 2) {
            Object released = null;
        }
        if (decoder.glyphOrientation == 1) {
            Object released = null;
        }

        int width;
        // A negative advance keeps only its low byte, e.g. −8 becomes 248 and then 62, while a
        // positive 40 gives 10.
        if (decoder.advance < 0) {
            width = (decoder.advance & 0xff) / 4;
        } else {
            width = decoder.advance / 4;
        }
        return width;
    }


/**
 * Converts from / to bitmaps
 */

    // create image from bitmap: set bits are background, each run of clear bits
    // is drawn as a black line on a white image
    static BufferedImage createImage(BitmapData bitmap, Color color1, Color color2) {
        int width  = bitmap.w;
        int height = bitmap.h;
        // Indexed image with the default palette, filled white, then clear-bit runs are drawn in
        // black.
        BufferedImage image = new BufferedImage(width, height,
                                                BufferedImage.TYPE_BYTE_INDEXED);
        Graphics g = (Graphics2D) image.getGraphics();
        int end = bitmap.w4*height;  // end of the bitmap data
        byte[] data = bitmap.bitmap;
        int ptr;
        int bit;
        int count;
        int ix = 0;
        int n;
        int step = 1;

        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.black);

        for (int y=0; y<height; y++) {
            // ptr is only bounded by the end of the whole bitmap. A row ends when ix reaches
            // width, which also resets ix, and padding bits past width are skipped because the
            // next row restarts at y × w4.
            ptr = y*bitmap.w4;
            bit = 0x80;
            while (ptr < end) {
                if (ix >= width) {
                    ix = 0;
                    break;
                }
                // skip background pixels
                while ((ix<width) && (ptr<end) &&
                             ((bit&(data[ptr]&0xff))) != 0) {
                    ix += step;
                    if ((bit = ((byte) ((bit&0xff)>>1))) == 0) {
                        bit   = 0x80;
                        ptr += 1;
                    }
                }
                if (ptr == end) {
                    break;  // no more foregrounds
                }

                // fetch the next foreground
                count = 0;
                // The run length is capped at width and then clipped so the line never passes the
                // right edge.
                while ((ptr<end) && (count<width) &&
                             ((bit&(data[ptr]&0xff))) == 0) {
                    count += 1;
                    if ((bit = ((byte) ((bit&0xff)>>1))) == 0) {
                        bit   = 0x80;
                        ptr += 1;
                    }
                }

                // paint it into the image
                n = count*step;
                if (ix >= width) {
                    ix = 0;
                    break;
                }
                if ((ix+n) > width) {
                    n = width-ix;
                }
                g.drawLine(ix, y, ix+n-1, y);
                ix += n;
            }
        }
        return image;
    }

    // Spread the bits of every source byte over eight destination bytes, dstW apart.
    // Source rows are read from the bottom up; each source row sets one bit position,
    // eight rows sharing a destination byte.
    static int transpose(byte src[],   // input sequence
                         byte dst[],   // output sequence
                         int rowW,     // width of the input matrix 
                         int dstW,     // width of the output matrix
                         int srcH)     // height of the input matrix
    {
        // For source row r and column byte c, bit k of that byte sets the current mask bit in
        // destination row c × 8 + k at byte column r >> 3. dst must hold rowW × 8 × dstW bytes. It
        // always returns 0.
        int dstWi;
        int loop;
        int loop1;
        byte b2;
        byte mask;
        dstWi = 0;  // index into the destination array
        mask = (byte) 0x80;
        for (loop=0; loop<srcH; loop++) {  // row of source
            int rowi;

            rowi = 0;  // index within a row of the source
            dstWi = (loop>>3);
            for (loop1=0; loop1<rowW; loop1++) {  // col of source
                byte b;

                // Source rows are taken bottom-up, e.g. with srcH 20 the first pass reads row 19
                // into mask 0x80 of destination byte 0.
                b = src[rowi+(srcH-loop-1)*rowW];
                // ~0x7f keeps only bit 7, the sign bit of the byte, so this tests the top source
                // pixel.
                if ((b&~0x7f)!= 0) {
                    dst[dstWi] = (byte) (((int)dst[dstWi]) | ((int)mask));
                }

                // similarly, for each destination bit, test the corresponding source bit

                dstWi += dstW;
                if ((b&0x40)!= 0) {
                    dst[dstWi] = (byte) (((int)dst[dstWi]) | ((int)mask));
                }

                dstWi += dstW;
                if ((b&0x20)!= 0) {
                    dst[dstWi] = (byte) (((int)dst[dstWi]) | ((int)mask));
                }

                dstWi += dstW;
                if ((b&0x10)!= 0) {
                    dst[dstWi] = (byte) (((int)dst[dstWi]) | ((int)mask));
                }

                dstWi += dstW;
                if ((b&8)!= 0) {
                    dst[dstWi] = (byte) (((int)dst[dstWi]) | ((int)mask));
                }

                dstWi += dstW;
                if ((b&4)!= 0) {
                    dst[dstWi] = (byte) (((int)dst[dstWi]) | ((int)mask));
                }

                dstWi += dstW;
                if ((b&2)!= 0) {
                    dst[dstWi] = (byte) (((int)dst[dstWi]) | ((int)mask));
                }

                dstWi += dstW;
                if ((b&1)!= 0) {
                    dst[dstWi] = (byte) (((int)dst[dstWi]) | ((int)mask));
                }

                dstWi += dstW;
                rowi += 1;
            }
            // The mask moves one bit right per source row and wraps to 0x80 every eight rows,
            // while dstWi moves to the next byte column.
            b2 = (byte) (((int)mask&0xff)>>1);
            mask = b2;
            if (b2 == 0) {
                mask = (byte) 0x80;
            }
        }
        return 0;
    }
 
    // Append the next point of the path to the cache when its colour is 0.
    static void appendPoint(ImageRenderer cache)
    {
        Point2D pt;
        // The stored point is the GeneralPath's current point truncated to int, and points must
        // have room at index pointCount.
        pt= new Point2D.Double();

        if(cache.TColor == 0) {
            pt = getCurrentPoint(cache);                
            cache.points[cache.pointCount].x = (int)pt.getX();
            cache.points[cache.pointCount].y = (int)pt.getY();
            cache.pointCount++;
        }
    }
    
    // Shift the x co-ordinate by the cache's offset plus a quarter of its step.
    static void adjustPoint(ImageRenderer cache, IMG_POINT point) {
        // Example: xOffset 10 and xStep 40 move x right by 20; y is never changed.
        point.x = point.x + cache.xOffset + cache.xStep/4;
    }

    // Parses the next "pointpair" from the string, starting at position.
    // X and Y co-ordinates are separated by a comma; the Y field ends at a comma or 0.
    // Returns the index of the character that ended the Y field.
    static int parsePoint(byte[] sourceString_p,
                          IMG_POINT point,
                          int position) {
        // The X field must end in a comma and each field must fit in 31 bytes. For example,
        // "12,34,56" from position 0 gives x 12, y 34 and returns 5.
        int i;
        byte[] sourceString;
        byte[] xValue;
        byte[] yValue;

        xValue = new byte[32];
        yValue = new byte[32];
        i = 0;  // index of xValue

        sourceString = sourceString_p;
        if(sourceString == null) {
	    return position;
        }

        /** X co-ordinate **/ 
        // Scan for X-component
        for(; sourceString[position] != ','; position++) {
	    xValue[i] = sourceString[position];
            i++;
        }
        xValue[i] = 0;  // end of xValue
        point.x  = ByteParser.parseInt(xValue);  // numeric value of the component

        /** Y co-ordinate **/
        // Scan for Y-component
        int j = 0;  // index of yValue
        position++; // Now at first char of Y field
        while(sourceString[position]!= 0 && sourceString[position]!= ',') {
	    yValue[j] = sourceString[position];
            j++;
            position++;
        }
        yValue[j] = 0;  // end of yValue
	point.y = ByteParser.parseInt(yValue);  // numeric value of the component    
        return position;
    }

    // Reads point pairs from the string until it reaches a 0, adjusts each point,
    // stores it in the cache when the colour is 0 and extends the path by the
    // cache's curve type (0: bezier, 1: line).
    // start_position is not used; parsing starts at index 0.
    static void parsePath(ImageRenderer cache, byte[] gsc, int start_position)
    {
        int index;
        IMG_POINT point= new IMG_POINT();
        byte[] source = gsc;

        index = 0;
        while(source[index]!= 0) {

            index = parsePoint(source, point, index);
            // The comma is skipped so the next parsePoint starts on an X digit; at the terminating
            // zero the loop ends.
            if (source[index] == ',') index++;  // the comma before the next pair

            adjustPoint(cache,point); //adjustPoint by cache 's offset

            // With colour 0 each point is collected. Starting from the one point initPath leaves,
            // three more pairs make four points and bezierTo then appends a cubic.
            if(cache.TColor==0) {
                cache.points[cache.pointCount].x = point.x;
                cache.points[cache.pointCount].y = point.y;
                cache.pointCount++;
            }

            if(cache.curveType == 0) {
                bezierTo((ImageRenderer) cache);
            }
            else if(cache.curveType == 1) {
                // lineTo always starts at currentX and currentY, which this loop never changes;
                // only lastPoint follows the parsed points.
                lineTo(cache,point.x,point.y);
            }

            cache.lastPoint.x = point.x;
            cache.lastPoint.y = point.y;
        } // end while
    }
    
    // Initialise the path cache from the colour given in gsc.
    // Colour 0 restarts the points at the last point; colour 2 closes the path
    // by repeating the first point.
    static void initPath(ImageRenderer cache, byte[] gsc) {
        int i;
        // Colours other than 0 and 2 leave the point buffer untouched.
        cache.TColor = ByteParser.parseInt(gsc);
        if(0 == cache.TColor) {
            cache.points[0].x = cache.lastPoint.x;
            cache.points[0].y = cache.lastPoint.y;

            // Points after the first are zeroed and the count drops to 1, so the next cubic starts
            // at the last point of the previous path.
            for(i=1; i<cache.pointCount; i++) {
                cache.points[i].x = 0;
                cache.points[i].y = 0;
            }
            cache.pointCount = 1;
            return;
        }
        if(2 == cache.TColor ) {
            cache.points[cache.pointCount].x = cache.points[0].x;  // same as the original
            cache.points[cache.pointCount].y = cache.points[0].y;
            cache.pointCount++;
        }
    }

    static final int appendCubic(ImageRenderer imageRenderer,
                                 double x0,double y0,
                                 double x1,double y1,double x2,double y2,double x3,double y3)
    {
        double[] b=new double[8];
        // begin only creates a new path when none is in progress. With connect true, GeneralPath
        // joins the curve to the path's current end by a straight segment.
        begin(imageRenderer);

        b[0]=x0; b[1]=y0;
        b[2]=x1; b[3]=y1;
        b[4]=x2; b[5]=y2;
        b[6]=x3; b[7]=y3;

        CubicCurve2D.Double cc2d= new CubicCurve2D.Double(b[0],b[1],b[2],b[3],b[4],b[5],b[6],b[7]);
        imageRenderer.path.append(cc2d,true);  //"true" means to connect two subpath by a line segment. 
        return 0;
    }  // appendCubic 

    static final int appendQuad(ImageRenderer imageRenderer,
            double x0,double y0,double x1,double y1,double x2,double y2)
    {
        Point[] p= new Point[4];
        double[] b=new double[8];
        // Appended like appendCubic, so it connects to the existing path end; p is filled but
        // never read.
        begin(imageRenderer);
        
        b[0]=x0;b[1]=y0;
        b[2]=x1;b[3]=y1;
        b[4]=x2;b[5]=y2;
        
        p[0]=new Point(); p[1]=new Point();
        p[0].x=(int)b[2];p[0].y=(int)b[3];
        p[1].x=(int)b[4];p[1].y=(int)b[5];

        QuadCurve2D.Double qc2d=new QuadCurve2D.Double(x0,y0,x1,y1,x2,y2);
        imageRenderer.path.append(qc2d,true);
        return 0;
    }  //appendQuad() 





	static final int moveTo(ImageRenderer archive){
		double[] tmp = new double[2];
		// Origin and the path's move target both come from currentX and currentY; begin also
		// records the origin when it starts a new path.
		archive.originX = archive.currentX;
		archive.originY = archive.currentY;
		begin(archive);
		tmp[0] = archive.currentX;
		tmp[1] = archive.currentY;
		archive.path.moveTo((float)tmp[0], (float)tmp[1]);
		return 0;
	}

	/** Makes point the current point, then starts a new subpath there. */
	static final int moveTo(ImageRenderer archive, IMG_POINT point){
		archive.currentX = point.x;
		archive.currentY = point.y;
		archive.currentPoint.setLocation(point.x, point.y);
		return moveTo(archive);
	}

	/** Once four points are collected, adds the cubic through them; the last one starts the next. */
	static void bezierTo(ImageRenderer cache){
		Point[] p = cache.points;
		if (cache.pointCount < 4)
			return;
		appendCubic(cache, p[0].x, p[0].y, p[1].x, p[1].y, p[2].x, p[2].y, p[3].x, p[3].y);
		// Coordinates are copied rather than the Point shared, because later points overwrite
		// slots 1 to 3 and would otherwise move the new start.
		p[0].setLocation(p[3]);
		cache.pointCount = 1;
	}

	static final int lineTo(ImageRenderer archive, double x, double y){
		double[] tmp = new double[8];
		// The segment runs from currentX and currentY to (x, y) and is joined to the previous path
		// end; currentX and currentY are not updated.
		begin(archive);
		tmp[0] = archive.currentX;
		tmp[1] = archive.currentY;
		tmp[2] = x;
		tmp[3] = y;
		Line2D.Double line = new Line2D.Double(tmp[0], tmp[1], tmp[2], tmp[3]);
		archive.path.append(line, true);
		return 0;
	}

	static final void reset(ImageRenderer archive){
		// With state 0 the next begin discards the old path and starts a new one.
		archive.state = 0;
	}

	static final void begin(ImageRenderer archive){

		if (archive.state == 1)	//绘制中
			return;
		// stateOther 1 also blocks a restart. Otherwise a fresh path is made, pointCount is
		// cleared and the origin is set to the current position.
		if (archive.stateOther == 1){
			return;
		}
		archive.path = new GeneralPath();
		archive.pointCount = 0;
		archive.state = 1;
		archive.originX = archive.currentX;
		archive.originY = archive.currentY;
	}

	static final int rectangle(ImageRenderer archive, double x, double y, double width, double height){
		double[] tmp = new double[8];
		begin(archive);
		// Origin becomes the rectangle's corner, truncated to int, and the four sides run right,
		// down, left, up from (x, y).
		archive.originX = (int) x;
		archive.originY = (int) y;
		tmp[0] = x;
		tmp[1] = y;
		tmp[2] = x+width;
		tmp[3] = y+height;
		archive.path.moveTo((float)tmp[0], (float)tmp[1]);
		Line2D.Double line0 = new Line2D.Double(tmp[0], tmp[1], tmp[2], tmp[1]);
		Line2D.Double line1 = new Line2D.Double(tmp[2], tmp[1], tmp[2], tmp[3]);
		Line2D.Double line2 = new Line2D.Double(tmp[2], tmp[3], tmp[0], tmp[3]);
		Line2D.Double line3 = new Line2D.Double(tmp[0], tmp[3], tmp[0], tmp[1]);
		archive.path.append(line0, true);
		archive.path.append(line1, true);
		archive.path.append(line2, true);
		archive.path.append(line3, true);
		return 0;
	}


	// 将坐标对变换为像素坐标（Y 轴翻转），并限制在范围内
	static final void transform(ImageRenderer archive, double[] points, int n){
		// n counts doubles, so pairs are processed two at a time. For identity scale, zero skew,
		// translate and offset, factor 1 and limitY 100, a y of 10 becomes 89; results are clamped
		// to 0 up to limit − 1.
		for (int i = 0; i < n; i += 2){
			double originX = points[i];
			double originY = points[i+1];
			points[i] = originX*archive.scaleX + originY*archive.skewX + archive.translateX;
			points[i+1] = originX*archive.skewY + originY*archive.scaleY + archive.translateY;
			points[i] -= archive.offsetX;
			points[i+1] -= archive.offsetY;
			points[i] *= archive.factorX;
			points[i+1] *= archive.factorY;
			points[i+1] = archive.limitY-points[i+1]-1.0;
			if (points[i] >= archive.limitX)
				points[i] = archive.limitX-1.0;
			if (points[i+1] >= archive.limitY)
				points[i+1] = archive.limitY-1.0;
			if (points[i] < 0.0)
				points[i] = 0.0;
			if (points[i+1] < 0.0)
				points[i+1] = 0.0;
		}
	}

	// 解析以逗号分隔的 "x,y,跨度[,...]"，并把圆弧各段的点加入 data
	static void parseArc(ImageRenderer data, byte[] buffer){
		// Fields are copied into a 16-byte buffer, keeping at most 15 characters, and the centre
		// is shifted by adjustPoint once both coordinates are read.
		IMG_POINT p = new IMG_POINT();
		Point offset = new Point();
		byte[] v = buffer;
		byte[] tmp = new byte[16];	//存储参数
		int k = 0;
		int t = 0;
		double circle = 0;			//圆弧跨度（度）
		double rotation = 5;
		int direct = 0;
		int large = 0;
		Arc2D arc = new Arc2D.Double();
		double[] tmp2 = new double[6];

		while(k < v.length && v[k] != ','){
			if (t < tmp.length-1)
				tmp[t++] = v[k];
			k++;
		}
		tmp[t] = 0;
		p.x = ByteParser.parseInt(tmp);
		k++;
		t = 0;
		while(k < v.length && v[k] != ','){
			if (t < tmp.length-1)
				tmp[t++] = v[k];
			k++;
		}
		tmp[t] = 0;
		p.y = ByteParser.parseInt(tmp);

		k++;
		t = 0;
		adjustPoint(data, p);
		while(k < v.length && v[k] != 0 && v[k] != ','){
			if (t < tmp.length-1)
				tmp[t++] = v[k];
			k++;
		}
		tmp[t] = 0;
		circle = (float)ByteParser.parseFloat(tmp);
		t = 0;
		if (k < v.length && v[k] != 0){
			while(k < v.length && v[k] != 0 && v[k] != ','){
				if (t < tmp.length-1)
					tmp[t++] = v[k];
				k++;
			}
			tmp[t] = 0;
			rotation = (float)ByteParser.parseFloat(tmp);
		}

		offset.x = data.current.x;
		offset.y = data.current.y;
		// Radius is the truncated distance from data.current to the centre, e.g. current (0, 0)
		// and centre (3, 4) give 5.
		int llen = Math.abs((p.x-offset.x)*(p.x-offset.x));
		llen += Math.abs((p.y-offset.y)*(p.y-offset.y));
		llen = (int)Math.sqrt(llen);
		int ang = 90;
		// The start angle is 90, 180, 270 or 360 by the quadrant of the current point around the
		// centre. The span is negated so the arc runs clockwise in Arc2D's
		// counter-clockwise-positive angles. A current point equal to the centre matches no branch
		// and leaves the arc at its empty default.
		if (offset.x <= p.x && offset.y < p.y){

			arc.setArcByCenter(p.x, p.y, llen, ang, -circle, Arc2D.OPEN);
		}
		else if (offset.x < p.x && offset.y >= p.y)
		{

			arc.setArcByCenter(p.x, p.y, llen, ang*2, -circle, Arc2D.OPEN);
		}
		else if (offset.x >= p.x && offset.y > p.y)
		{

			arc.setArcByCenter(p.x, p.y, llen, ang*3, -circle, Arc2D.OPEN);
		}
		else if (offset.x > p.x && offset.y <= p.y)
		{

			arc.setArcByCenter(p.x, p.y, llen, ang*4, -circle, Arc2D.OPEN);
		}
		// Each segment's coordinate pairs are stored in order from data.index: one for a move or
		// line, two for a quad, three otherwise, stopping once the points array is full.
		PathIterator pi = arc.getPathIterator(null);
		while (!pi.isDone()) {
			int type = pi.currentSegment(tmp2);
			int loop = 0;

			if (PathIterator.SEG_MOVETO == type || PathIterator.SEG_LINETO == type)
				loop = 1;
			else if (PathIterator.SEG_QUADTO == type)
				loop = 2;
			else
				loop = 3;

			int _k = 0;
			while (_k < loop*2 && data.index >= 0 && data.index < data.points.length){
				data.points[data.index].x = (int)tmp2[_k++];
				data.points[data.index].y = (int)tmp2[_k++];
				data.index++;
			}
			pi.next();
		}
	}

	static void drawArc(Graphics2D graphics, int num, int radius, int k, double rotation, double angle){
	}





    static void fillPolygon(ImageRenderer pathData,
            Point[] points, int count) {
        // Copies the first count points into int arrays and fills them with the graphics' current
        // colour; count must not exceed points.length.
        int[] xs = new int[count];
        int[] ys = new int[count];
        for (int index = 0; index < count; index++) {
            xs[index] = points[index].x;
            ys[index] = points[index].y;
        }

        pathData.graphics.fillPolygon(xs,
                ys, count);
    }

    static void lineToCurrent(ImageRenderer pathData) {
        // Fills everything collected in pointBuffer so far as one polygon.
        fillPolygon(pathData,
                pathData.pointBuffer,
                pathData.pointCount);
    }

    static void drawArc(ImageRenderer pathData,
            byte[] data) {
        byte[] bytes;
        int end;
        byte[] buf;
        int secondEnd;

        bytes = data;
        buf = new byte[16];
        // Reads the leading integer, up to a comma or zero and at most 15 characters, and appends
        // a circle with that width and height whose bounding box has its top-left corner at
        // currentPoint.
        end = 0;
        while (bytes[end] != 0 && bytes[end] != 44) {
            buf[end] = bytes[end++];
        }

        buf[end] = 0;
        int count = ByteParser.parseInt(buf);

        double x = 0.0;
        double y = 5.0;
        if (bytes[end] != 0) {
            secondEnd = 0;
            while (bytes[secondEnd] != 0 && bytes[secondEnd] != 44) {
                buf[secondEnd++] = bytes[secondEnd];
            }

            buf[secondEnd] = 0;
            double secondValue = (float) ByteParser.parseFloat(buf);
        }

        appendEllipse(pathData,
                pathData.currentPoint.x,
                pathData.currentPoint.y,
                count,
                count);
    }

    static void appendEllipse(ImageRenderer archive,
            int x, int y, int width, int height) {
        // connect false keeps the ellipse a separate subpath; path must already exist, since begin
        // is not called here.
        Ellipse2D.Double ellipse = new Ellipse2D.Double(x, y, width,
                height);
        archive.path.append(ellipse,
                false);
    }

    static void drawSegments(ImageRenderer pathData,
            byte[] data, int offset, int length) {
        // Parses one point, starts a subpath there through moveTo, traces four segments from
        // currentPoint and the parsed coordinates, and fills the same four corners when offset is
        // 1.
        IMG_POINT nextPoint = new IMG_POINT();
        Point[] points = new Point[4];
        for (int index = 0; index < points.length; index++) {
            points[index] = new Point();
        }
        parsePoint(data,
                nextPoint, 0);
        moveTo(pathData,
                nextPoint);
        lineTo(pathData,
                pathData.currentPoint.x, nextPoint.y);
        points[0].x = pathData.currentPoint.x;
        points[0].y = nextPoint.y;
        lineTo(pathData,
                nextPoint.x, nextPoint.y);
        points[1].x = nextPoint.x;
        points[1].y = nextPoint.y;
        lineTo(pathData,
                nextPoint.x, pathData.currentPoint.y);
        points[2].x = nextPoint.x;
        points[2].y = pathData.currentPoint.y;
        lineTo(pathData,
                pathData.currentPoint.x,
                pathData.currentPoint.y);
        points[3].x = pathData.currentPoint.x;
        points[3].y = pathData.currentPoint.y;
        if (1 == offset) {
            fillPolygon(pathData,
                    points, 4);
        }
    }

    static void drawCurve(ImageRenderer pathData,
            byte[] data, int offset) {
        double startAngle;
        byte[] bytes;
        byte[] buf;
        int radiusEnd;
        double extent;
        int startEnd;
        int extentEnd;
        int n;
        int coordIndex;
        int current;
        int pointIndex = 0;
        int count = 0;
        double x = 0.0;
        double y = 5.0;
        double[] coords;
        Arc2D arc;

        coords = new double[6];
        arc = new Arc2D.Double();
        bytes = data;
        buf = new byte[16];
        // Radius and start angle must each be followed by a comma, and the extent ends at a comma
        // or zero; every field is copied into a 16-byte buffer.
        radiusEnd = 0;
        while (bytes[radiusEnd] != 44) {
            buf[radiusEnd] = bytes[radiusEnd++];
        }

        buf[radiusEnd] = 0;
        count = ByteParser.parseInt(buf);
        startEnd = radiusEnd + 1;
        while (bytes[startEnd] != 44) {
            buf[startEnd - radiusEnd - 1] = bytes[startEnd++];
        }

        buf[startEnd - radiusEnd - 1] = 0;
        startAngle = (float) ByteParser.parseFloat(buf);
        extentEnd = startEnd + 1;
        while (bytes[extentEnd] != 0 && bytes[extentEnd] != 44) {
            buf[extentEnd - startEnd - 1] = bytes[extentEnd++];
        }

        buf[extentEnd - startEnd - 1] = 0;
        extent = (float) ByteParser.parseFloat(buf);
        if (bytes[0] != 0) {
            n = 0;
            while (bytes[n] != 0 && bytes[n] != 44) {
                buf[n++] = bytes[n];
            }

            buf[n] = 0;
            double lastValue = (float) ByteParser.parseFloat(buf);
        }

        // Type 2 is Arc2D.PIE, so the outline centred on currentPoint includes the lines through
        // the centre.
        arc.setArcByCenter(pathData.currentPoint.x,
                pathData.currentPoint.y, count,
                startAngle, extent, 2);
        PathIterator pathIterator = arc.getPathIterator(null);
        pointIndex = pathData.pointCount;  // where the arc's points start
        while (!pathIterator.isDone()) {
            int currentSegment = pathIterator.currentSegment(coords);
            // number of coordinate pairs carried by this segment type
            switch (currentSegment) {
                case 0:
                case 1:
                    n = 1;
                    break;
                case 2:
                    n = 2;
                    break;
                case 4:  // the close of the pie carries no point
                    n = 0;
                    break;
                default:
                    n = 3;
                    break;
            }
            coordIndex = 0;
            while (coordIndex < n * 2) {
                current = coordIndex++;
                pathData.pointBuffer[pathData.pointCount].x = (int) coords[current];
                current = coordIndex++;
                pathData.pointBuffer[pathData.pointCount].y = (int) coords[current];
                pathData.pointCount++;
            }
            pathIterator.next();
        }
        // Only the points this call added are filled, so earlier contents of pointBuffer do not
        // join the pie.
        if (1 == offset) {
            fillPolygon(pathData,
                    java.util.Arrays.copyOfRange(pathData.pointBuffer, pointIndex, pathData.pointCount), pathData.pointCount - pointIndex);
        }
    }

    static Point2D getCurrentPoint(ImageRenderer pathData) {
        // Returns the GeneralPath's last point, which is null when the path has no segments yet.
        return pathData.path.getCurrentPoint();
    }

    static void readDimensions(ImageRenderer archive,
            byte[] data) {
        // Both parsed values are divided by 1016, e.g. 2032 gives 2.0; the X field must end in a
        // comma.
        IMG_POINT dimensions = new IMG_POINT();
        parsePoint(data,
                dimensions, 0);
        archive.yInches = dimensions.y
                / 1016.0;
        archive.xInches = dimensions.x
                / 1016.0;
    }

    /*
     * Decodes a ';'-terminated stream of relative moves. Each coordinate is a
     * run of base-32 digits; the last digit of a run is at or above the end
     * marker. Even values are positive, odd values negative.
     */
    static void drawPath(ImageRenderer pathData,
            byte[] data) {
        byte[] bytes;
        int endMarker;
        int digitOffset;
        int spareCount;
        int endFlag;
        int spareState;
        int pos;
        int penDown;
        int digit;
        bytes = data;
        endMarker = 191;
        digitOffset = 63;
        spareCount = 0;
        endFlag = 0;
        spareState = 0;

        // A coordinate has at most three digits, weighted 1, 32 and 1024. Digits below endMarker
        // add (byte − 63) × weight, and the closing digit adds (byte − endMarker) × weight.
        int[] weights = new int[3];
        double x = pathData.lastX;
        double y = pathData.lastY;
        pos = 0;
        penDown = 1;
        weights[0] = 1;
        weights[1] = 32;
        weights[2] = 1024;
        // Parsing ends at ';'. Any byte from 63 up starts a dx/dy pair, and lower bytes are
        // commands.
        for (; 59 != (bytes[pos] & 0xff); pos++) {
            if (63 <= (bytes[pos] & 0xff)) {
                double dxSum = 0.0;
                digit = 0;
                while ((bytes[pos] & 0xff) < endMarker) {
                    dxSum += (double) (((bytes[pos] & 0xff) - digitOffset) * weights[digit]);
                    pos++;
                    digit++;
                }
                // Example: 64 then 192 gives 1 + 32 = 33, which is odd and so means −16; a lone
                // 193 gives 2, meaning +1.
                double dxCode = (dxSum
                        + ((bytes[pos] & 0xff) - endMarker) * weights[digit]);
                double dx;
                if (0 == (int) dxCode % 2) {
                    dx = dxCode / 2.0;
                } else {
                    dx = (dxCode - 1.0) / -2.0;
                }
                pos++;
                double dySum = 0.0;
                digit = 0;
                while ((bytes[pos] & 0xff) < endMarker) {
                    dySum += (double) (((bytes[pos] & 0xff) - digitOffset) * weights[digit]);
                    pos++;
                    digit++;
                }
                double dyCode = (dySum
                        + ((bytes[pos] & 0xff) - endMarker) * weights[digit]);
                double dy;
                if (0 == (int) dyCode % 2) {
                    dy = dyCode / 2.0;
                } else {
                    dy = (dyCode - 1.0) / -2.0;
                }
                // The line runs from the last stored end to the new point truncated to int, and
                // the pen is raised for one move only.
                if (1 == penDown) {
                    pathData.graphics.drawLine(pathData.lastX,
                            pathData.lastY,
                            (int) (x + dx), (int) (y + dy));
                }
                x += dx;
                y += dy;
                pathData.lastX = (int) x;
                pathData.lastY = (int) y;
                penDown = 1;
            } else {
                switch (bytes[pos] & 0xff) {
                    case 55:
                        // After byte 55, closing digits start at 95, so digit bytes run from 63 to
                        // 94.
                        digitOffset = 63;
                        endMarker = 95;
                        break;
                    case 60:
                        penDown = 0;
                        break;
                    case 61:
                        // x and y restart at zero while lastX and lastY keep the old end, so the
                        // next drawn move runs from that end to the new point.
                        x = 0.0;
                        y = 0.0;
                        break;
                    case 62:
                        endFlag = 1;
                        break;
                    case 58:
                        // Byte 58 also consumes the byte after it, through this post-increment
                        // plus the loop's own increment.
                        byte skipped = bytes[pos++];
                        break;
                    default:
                        break;
                }
            }
        }
        // The final position is stored so the next call continues relative moves from it.
        pathData.lastX = (int) x;
        pathData.lastY = (int) y;
    }

}
