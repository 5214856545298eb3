package Snow;

/**
 * Wraps a file or byte array in a ByteStream and passes it to writeAnn. The last argument is 0 for
 * a single annotation write and 1 for paged writes.
 */
public class SnowAnn {
	
	int annOffset = 0;
	
    /*************************************************************
     * Writes the specified offset content to a snow file
     * 
     * @param filepath Name of the file where updated annotation will be written
     * @param ofst File's offset whose annotation needs to be updated
     * @param content New annotation content.
     * 
     * @return -2 if the file could not be opened, otherwise the result of writeAnn
     *************************************************************/
    public int SANN_write_ann(String filepath, int ofst, byte[] content) {
    	ByteStream bs = new ByteStream();
    	// The result of open is ignored here. Success is judged by lastError instead, and any
    	// negative value becomes -2.
    	bs.open(filepath, 2);
    	if (bs.lastError < 0)
    		return -2;
    	return writeAnn(bs, ofst, content, 0);
    }
    /*************************************************************
     * Writes the specified offset content to a snow byte array
     * 
     * @param data Name of the byte array where updated annotation will be written
     * @param ofst File's offset whose annotation needs to be updated
     * @param content New annotation content.
     * 
     * @return -2 if the data could not be opened, otherwise the result of writeAnn
     *************************************************************/
    public int SANN_write_ann(byte[] data, int ofst, byte[] content) {
    	ByteStream bs = new ByteStream();
    	bs.open(data, 3);
    	if (bs.lastError < 0)
    		return -2;
    	return writeAnn(bs, ofst, content, 0);
    }
	/*************************************************************
	 * Writes the specified offset content to a snow file using paging annotations (multiple annotations included in a single write by using a page)
	 * 
	 * @param filepath Name of the file where updated annotation will be written
	 * @param ofst File's offset whose annotation needs to be updated
	 * @param content New annotation content.
	 * 
	 * @return -6 if the file could not be opened, otherwise the result of writeAnn
	 *************************************************************/
	public int SANN_write_ann_pages(String filepath, int ofst, byte[] content) {
		// Only a result of exactly -1 from the mode 3 open selects mode 2. Any other result, even
		// another negative one, goes on to the mode 1 reopen.
		ByteStream bs = new ByteStream();
		// try mode 3 first, then reopen with mode 1; fall back to mode 2
		if (bs.open(filepath, 3) != -1) {
			if (bs.open(filepath, 1) < 0)
				return -6;
		} else {
			// These failures are read from the return of open rather than from lastError, and are
			// reported as -6 rather than -2.
			if (bs.open(filepath, 2) < 0)
				return -6;
		}
		
		return writeAnn(bs, ofst, content, 1);
	}
	/*************************************************************
     * Writes the specified offset content to a snow byte array using paging annotations (multiple annotations included in a single write by using a page)
     * 
     * @param data Name of the byte array where updated annotation will be written
     * @param ofst File's offset whose annotation needs to be updated
     * @param content New annotation content.
     * 
     * @return -2 if the data could not be opened, otherwise the result of writeAnn
     *************************************************************/
    public int SANN_write_ann_pages(byte[] data, int ofst, byte[] content) {
    	ByteStream bs = new ByteStream();
    	// Byte arrays are always opened in mode 3, with no fallback to another mode.
    	bs.open(data, 3);
    	if (bs.lastError < 0)
    		return -2;
    	return writeAnn(bs, ofst, content, 1);
    }

}
