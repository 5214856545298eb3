/*
 * Holds a HeaderReader, a count and a 256-slot table whose rows start null.
 */
package Snow;

class Lookup {
   HeaderReader reader;
   byte[][] table = new byte[256][];
   int count;
}
