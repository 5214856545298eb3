package Snow;

/** The orientation last given to IMGLOW_set_image_orientation. */
final class OrientationSettings
{
    static int orientation;

    static int setImageOrientation(int value)
    {
        orientation = value;
        return 0;
    }
}
