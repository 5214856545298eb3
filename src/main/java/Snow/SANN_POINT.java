/*
 * Integer point; ANN_GRAPHIC_STRUCT keeps an array of these in freehnd.
 */
package Snow;

public class SANN_POINT
{
	public int x;
	public int y;
}
