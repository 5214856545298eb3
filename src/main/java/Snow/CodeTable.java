package Snow;

import java.nio.charset.Charset;

/**
 * Maps EBCDIC (code page 037) bytes to ASCII: the new-line control to a line feed, a character
 * with no ASCII form to '?'.
 */
final class CodeTable
{
    static final byte[] table = new byte[256];

    static {
        byte[] all = new byte[256];
        for (int i = 0; i < 256; i++)
            all[i] = (byte) i;
        String s = new String(all, Charset.forName("IBM037"));
        for (int i = 0; i < 256; i++)
            table[i] = (byte) (s.charAt(i) == 0x85 ? '\n' : s.charAt(i) < 128 ? s.charAt(i) : '?');
    }
}
