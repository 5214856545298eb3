package Snow;

/** The header of a JBIG2 segment, in the fields of its last line; the token fields are not used. */
class SegmentHeader
{
	int	classToken;
	int	stringToken;
	byte	newToken;
	int	voidToken;
	int	returnToken;
	int	nullToken;
	int	objectToken;
	int	intToken;
	int	superToken;
	int	number, flags, type, retain, pageAssoc, refCount, pageNumber, length;
}
