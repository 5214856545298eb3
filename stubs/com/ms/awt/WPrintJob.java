package com.ms.awt;

/**
 * Stand-in for the print job class of an old browser VM that no JDK has. PrintSupport reaches it
 * only when java.vendor names that VM; it is here so that the code compiles.
 */
public abstract class WPrintJob extends java.awt.PrintJob
{
    public void setPageDimensions(int width, int height)
    {
    }
}
