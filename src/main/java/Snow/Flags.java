package Snow;

/**
 * Integer flag values, where zero means unset and one means set.
 */
class Flags {
    // No flag set.
    public static final int FLAG_NONE = 0;

    // Flag set.
    public static final int FLAG_SET = 1;

}
