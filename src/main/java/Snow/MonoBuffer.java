package Snow;

/** Stand-in for the state of the JBIG1 encoder (see BitmapWriter); it holds nothing. */
class MonoBuffer
{
}
