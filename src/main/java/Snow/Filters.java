package Snow;

class Filters
{
    static int diffusionMono(Snowbnd a)
    {
        return -7;
    }
}
