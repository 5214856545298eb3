package Snow;

class OrientationSettings
{
    static int setImageOrientation(int a)
    {
        return -7;
    }
}
