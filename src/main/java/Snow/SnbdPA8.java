/*
 * Always reports unavailable, with status 0 and error code -19.
 */
package Snow;

public class SnbdPA8 {
	static boolean isAvailable() {return false;}
	static int status() {return 0;}
	static int errorCode() {return -19;}
}
