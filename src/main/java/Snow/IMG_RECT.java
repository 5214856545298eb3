/*
 * Rectangle held as four public integer edges; nothing checks their order.
 */
package Snow;

public class IMG_RECT
{
	public int left;
	public int top;
	public int right;
	public int bottom;
}
