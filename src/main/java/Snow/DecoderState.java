package Snow;

class DecoderState
{
}
