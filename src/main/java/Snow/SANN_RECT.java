/*
 * Edge rectangle; EdithWnd takes width as right minus left and height as bottom minus top.
 */
package Snow;

public class SANN_RECT
{
	public int left;
	public int top;
	public int right;
	public int bottom;
}
