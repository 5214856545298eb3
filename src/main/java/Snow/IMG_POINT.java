/*
 * Mutable pair of integer coordinates with public fields and no behaviour.
 */
package Snow;

public class IMG_POINT
{
	public int x;
	public int y;
}
