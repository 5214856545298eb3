package Snow;

class MonoBuffer
{
}
