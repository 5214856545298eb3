package Snow;

/** A colour of a foreign annotation record, as blue, green, red, reserved. */
class ForeignColor {
    byte a;
    byte b;
    byte c;
    byte d;
}
