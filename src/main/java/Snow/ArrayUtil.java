/*
 * Copies image arrays so the copy shares no storage with the source. A null array gives null and a
 * flat array is cloned. An int[][] or Rgbquad[] array is rebuilt element by element, so its rows
 * or palette entries are new objects, and null entries stay null.
 */
package Snow;

/** Null-safe copies of image arrays; nested arrays and palette entries are copied too. */
final class ArrayUtil
{
    static byte[] copy(byte[] a)
    {
        return a == null ? null : a.clone();
    }

    static int[] copy(int[] a)
    {
        return a == null ? null : a.clone();
    }

    static int[][] copy(int[][] a)
    {
        if (a == null)
            return null;
        int[][] c = new int[a.length][];
        for (int i = 0; i < a.length; i++)
            c[i] = copy(a[i]);
        return c;
    }

    static Rgbquad[] copy(Rgbquad[] a)
    {
        if (a == null)
            return null;
        Rgbquad[] c = new Rgbquad[a.length];
        for (int i = 0; i < a.length; i++)
            c[i] = a[i] == null ? null : new Rgbquad(a[i]);
        return c;
    }
}
