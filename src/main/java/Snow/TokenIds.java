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
}
