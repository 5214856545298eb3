package Snow;

/** Stand-in for the state of the JBIG1 decoding core (see StreamDecoder); it holds nothing. */
class DecoderState
{
}
