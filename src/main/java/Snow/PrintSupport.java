package Snow;

import com.ms.awt.WPrintJob;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;

import netscape.security.PrivilegeManager;

/**
 * Print helpers share one static print job, so only one print run can be open at a time across all
 * callers.
 */
final class PrintSupport
{
static PrintJob printJob = null;

private
PrintSupport()
{
}

/***	Method:		setPageDimensions

	Arguments:
		job	: A java print job object.

	Returns:	none.

	Description:   This method is used to set the page size on a Microsoft print job.
		It is only called under the Microsoft VM.
***/
private static void
setPageDimensions(PrintJob job, int width, int height)
{
	((WPrintJob) job).setPageDimensions(width, height);
}

/**
 * Opens a fresh print job on the enclosing Frame, prints one page and ends the job; returns the
 * greyscale result, or 0 when no job or bitmap.
 */
static int
printBitmap(Container canvas, Snowbnd bitmap, int resolution)
{
	int	greyscale = 0;

	// If we are running under Netscape open up print job access
	try
		{
		if (System.getProperty("java.vendor").startsWith("Netscape"))
			PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
		}
	catch (Exception e) {}
	// getPrintJob needs a Frame, so walk up the parents; a container with no Frame ancestor fails
	// here.
	while ((canvas instanceof Frame) == false)
		canvas = canvas.getParent();
	printJob = canvas.getToolkit().getPrintJob((Frame) canvas,"Acme Imaging", null);
	if ((printJob != null) && (bitmap != null))
		{
		greyscale = printImage(bitmap, resolution);
		printJob.end();
		printJob = null;
		}
	return greyscale;
}


/**
 * Multi-page printing: the first call opens the job and later calls reuse it; a call with a null
 * canvas or bitmap ends the job. Always returns 0.
 */
static int
printPage(Container canvas, Snowbnd bitmap, int resolution)
{
	int	greyscale = 0;

	// If we are running under Netscape open up print job access
	try
		{
		if (System.getProperty("java.vendor").startsWith("Netscape"))
			PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
		}
	catch (Exception e) {}
	if (canvas != null)
		{
		while ((canvas instanceof Frame) == false)
			canvas = canvas.getParent();
		if (printJob == null)
			printJob = canvas.getToolkit().getPrintJob((Frame) canvas,"Acme Imaging", null);
		}
	if ((printJob != null) && (bitmap != null) && (canvas != null))
		printImage(bitmap, resolution);
	else if (printJob != null)
		{
		printJob.end();
		printJob = null;
		}
	return greyscale;
}


/**
 * Fits the bitmap to the page keeping its aspect ratio and centres it on the short side; requires
 * an open printJob.
 */
private static int
printImage(Snowbnd bitmap, int resolution)
{
	int		width;
	int		height;
	Graphics	graphics;
	int		x_margin = 0;
	int		y_margin = 0;
	int		alias;
	int		page_width;
	int		page_height;
	int		imageWidth;
	int		imageHeight;
	int		image_x;
	int		image_y;
	int		defaultResolution;
	int		greyscale;
	Dimension	page;

	// A quarter-turn display swaps width and height for the fit.
	if ((bitmap.dis_rotate == 90) || (bitmap.dis_rotate == 270))
		{
		width = bitmap.getHeight();
		height = bitmap.getWidth();
		}
	else
		{
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		}
	alias = bitmap.alias;
	defaultResolution = 72;
	graphics = printJob.getGraphics();
	page = null;
	if (System.getProperty("java.vendor").startsWith("Netscape"))
		{
		// Netscape Communicator (Win32) - start with a 1/4 inch margin and
		// continue for 8 inches wide x 10.5 high
		page = printJob.getPageDimension();
		page.width = (int) (8.0 * 72);
		page.height = (int) (10.5 * 72);
		x_margin = y_margin = (int) (0.25 * defaultResolution);
		defaultResolution = 72;
		}
	else if (System.getProperty("java.vendor").startsWith("Microsoft"))
		{
		// Internet Explorer (Win32) - use an 8.5x11 inch area at the requested resolution
		page = printJob.getPageDimension();
		printJob.getPageResolution();
		page.height = 11 * resolution;
		page.width = (int) (8.5 * resolution);
		setPageDimensions(printJob, page.width, page.height);
		defaultResolution = resolution;
		}
	else
		{
		// Default - 1/4 inch margin on each side of the reported page
		page = printJob.getPageDimension();
		page.width -= (int) (0.5 * defaultResolution);
		page.height -= (int) (0.5 * defaultResolution);
		x_margin = (int) (0.25 * defaultResolution) * resolution / defaultResolution;
		y_margin = (int) (0.25 * defaultResolution) * resolution / defaultResolution;
		defaultResolution = 72;
		}
	// Page size is in points (72 per inch) except under the Microsoft VM; e.g. 576 points wide at
	// 300 dpi gives 2400 device pixels.
	page_width = (int) (page.width * resolution / defaultResolution);
	imageWidth = page_width;
	page_height = (int) (page.height * resolution / defaultResolution);
	// Width-limited fit first; if too tall, fit the height instead. Zero width or height divides
	// by zero.
	imageHeight = height * imageWidth / width;
	if (imageHeight > page_height)
		{
		imageHeight = page_height;
		imageWidth = width * imageHeight / height;
		image_y = 0;
		image_x = (page_width - imageWidth) / 2;
		}
	else
		{
		image_x = 0;
		image_y = (page_height - imageHeight) / 2;
		}
	// Print without anti-aliasing; the original setting is restored below
	bitmap.alias = 0;
	if (System.getProperty("java.vendor").startsWith("Microsoft"))
		{ // Scale down by image size by 6.82%

		// Only the height shrinks, and offsets are divided by the same factor, e.g. an offset of
		// 100 becomes 107.
		imageHeight = (int) (0.9318 * imageHeight);
		if (image_y > 0)
			image_y = (int) (image_y / 0.9318);
		if (image_x > 0)
			image_x = (int) (image_x / 0.9318);
		}

	else if (System.getProperty("java.vendor").startsWith("Netscape"))
		{ image_y += (int) (resolution * 0.25); }


	// The last argument is the effective resolution: the given resolution when defaultResolution
	// is 72, otherwise 72.
	greyscale = bitmap.IMG_print_bitmap(graphics, image_x + x_margin, image_y + y_margin, imageWidth, imageHeight, resolution * 72 / defaultResolution);
	graphics.dispose();
	// Restores the anti-aliasing setting saved before printing.
	bitmap.alias = alias;
	return greyscale;
}
}
