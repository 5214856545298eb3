/*
 * A plain holder of integer fields and two byte arrays, with no methods.
 */
package Snow;

class TokenTable
{
	int	offset;
	int	length;
	int	tag;
	int	flags;
	int	index;
	int	limit;
	byte	data[];
	int	size;
	byte	table[];
}
