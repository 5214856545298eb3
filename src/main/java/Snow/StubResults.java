/*
 * Every method ignores its inputs and returns -33, so callers see a fixed result whatever the
 * arguments.
 */
package Snow;

import java.awt.Rectangle;

final class StubResults
{
    static final Rectangle[] findRects(int tally,
                                       ByteStream text,
                                       String rectfield,
                                       int[] stringbegins,
                                       int[] rectcount)
    {
	// findRects also reports -33 and zero rectangles through the one-element arrays, and returns
	// null.
	stringbegins[0] = -33;
	rectcount[0] = 0;
	return null;
    }

    static final int getError(int done,
                              int result)
    {
	return -33;
    }

    static final int getCode(ByteStream field)
    {
	return -33;
    }

    static final int getStatus(int page,
			       Snowbnd postcard,
			       ByteStream page_xml)
    {
	return -33;
    }
}
