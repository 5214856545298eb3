package Snow;

import java.awt.Color;
import java.awt.Font;

class PixelCodec {

    // Lays out and draws the bytes up to the first zero byte; returns 0 when a form feed stopped it, 1 otherwise.
    static int layoutBytes(Archive archive, byte[] bytes) {
        double measured = 0.0;

        int tagIdx;
        // Scans the 20 tag slots for the one whose tagId matches currentTag, skipping empty slots.
        for (tagIdx = 0; tagIdx < 20 && (archive.fontTags[tagIdx] == null || archive.fontTags[tagIdx].tagId != archive.currentTag); tagIdx++) {
        }

        // With no match, plain drawing is used; tagIdx is reset to 0 so it stays a valid index.
        if (tagIdx >= 20) {
            archive.currentTag = -1;
            tagIdx = 0;
        }
        int baseX = archive.originX + archive.ascent + archive.cellSize / 4;
        int baseY = archive.lineY + archive.lineGap;

        archive.font = resolveFont(archive);
        int flag = 1;
        int pos = 0;
        while (pos < bytes.length && bytes[pos] != 0 && flag == 1) {
            boolean pen = false;
            if (-1 != archive.currentTag) {
                if (0 == archive.fontTags[tagIdx].spec.mode) {
                    // Masking with 0xFF makes bytes 128 to 255 count as printable.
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
                    archive.graphics.setColor(new Color(archive.red, archive.green, archive.blue));

                    archive.graphics.drawString(new String(new byte[] { bytes[pos] }), archive.cursorX + baseX, archive.cursorY + baseY);

                    if (0 == archive.justify)
                    {
                        double width = glyphMetric(archive.font, new String(new byte[] { bytes[pos] }), archive);

                        // For Arial at 9 points or less, a second space in a row advances fontSize
                        // * 1.667, e.g. 9 gives 15.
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

                    int advance = drawGlyph(archive, archive.cursorX + baseX, archive.cursorY + baseY, bytes[pos] & 0xFF);

                    if (1 == archive.fontTags[tagIdx].spec.flag) {
                        if (advance == 0) {
                            double char_width = glyphMetric(archive.font, new String(new byte[] { bytes[pos] }), archive);

                            archive.cursorX = (int)(archive.cursorX + char_width);
                        } else if (bytes[pos] == 32 && archive.kerning != 0.0D) {
                            // The cast comes before the division, e.g. cellSize 48 and kerning 2.5
                            // give 120 / 120 = 1.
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
                archive.cursorX = 0;
                pos++;
                continue;
            }
            // form feed stops the layout
            if (bytes[pos] == 12) {
                // pos is not advanced; clearing flag ends the loop and makes the method return 0.
                flag = 0;
                continue;
            }
            // line feed
            if (bytes[pos] == 10) {
                // For example, leading 12 with cellSize 48 moves down 12.
                archive.cursorY += (int)(archive.leading * archive.cellSize / 48.0D);
                pos++;
                continue;
            }
            pos++;
        }

        return flag;
    }

    static final double glyphMetric(Font font, String measure_string, Archive archive)
    {
        double width = font.getStringBounds(measure_string, archive.renderContext).getWidth();

        // The width is always returned as a non-negative magnitude.
        if (width < 0.0D) {
            width = -width;
        }

        return width;
    }
}
