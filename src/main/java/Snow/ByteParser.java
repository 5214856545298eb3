package Snow;

/** C-style string helpers on NUL-terminated ASCII buffers; junk parses as 0 instead of throwing. */
final class ByteParser
{
    static int cStringLength(byte[] s)
    {
        int n = 0;
        while (n < s.length && s[n] != 0)
            n++;
        return n;
    }

    /** The leading number of s, as atof reads it. */
    private static String number(byte[] s, boolean real)
    {
        String t = new String(s, 0, cStringLength(s), java.nio.charset.StandardCharsets.ISO_8859_1).trim();
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile(real ? "^[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?" : "^[+-]?\\d+").matcher(t);
        return m.find() ? m.group() : "0";
    }

    static int parseInt(byte[] s)
    {
        try {
            return Integer.parseInt(number(s, false));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double parseFloat(byte[] s)
    {
        return Double.parseDouble(number(s, true));
    }
}
