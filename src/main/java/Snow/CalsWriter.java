/*
 * Writes a CALS type 1 file. The rows are G4 coded first, so a coding failure returns -9 before
 * anything is written. Then sixteen records, eleven filled and five blank, each padded to 128
 * bytes, go ahead of the G4 data.
 */
package Snow;

import java.awt.image.BufferedImage;

/**
 * Save code 18: a CALS type 1 file, sixteen 128-byte text records and then the G4 coded rows.
 */
final class CalsWriter
{
    static int writeCals(ByteStream out, Dib dib, Snowbnd src)
    {
        BufferedImage image = ImageIoEncoder.image(dib, src::getRow);
        byte[] g4 = image == null ? null : Compressor.g4(image);
        if (g4 == null)
            return -9;
        // rdensty takes biXPelsPerMeter as it stands, or 300 when that is 0 or less.
        String[] records = {"srcdocid: NONE", "dstdocid: NONE", "txtfilid: NONE", "figid: NONE", "srcgph: NONE",
                "doccls: NONE", "rtype: 1", "rorient: 000,270",
                String.format("rpelcnt: %06d,%06d", dib.header.biWidth, dib.header.biHeight),
                String.format("rdensty: %04d", dib.header.biXPelsPerMeter > 0 ? dib.header.biXPelsPerMeter : 300), "notes: NONE"};
        StringBuilder header = new StringBuilder();
        for (int i = 0; i < 16; i++)
            header.append(String.format("%-128s", i < records.length ? records[i] : ""));
        byte[] text = header.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        if (out.write(text, 0, text.length) != text.length || out.write(g4, 0, g4.length) != g4.length)
            return -9;
        return 0;
    }
}
