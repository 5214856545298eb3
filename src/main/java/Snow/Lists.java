package Snow;

/** A colour of a foreign annotation record, as blue, green, red, reserved. */
class Lists {
    byte a;
    byte b;
    byte c;
    byte d;
}
