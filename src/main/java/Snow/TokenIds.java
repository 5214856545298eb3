package Snow;

class TokenIds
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
