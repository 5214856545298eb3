package Snow;

public class SnbdE8 {
	/**
	 * Stand-in for the licence provider of the optional formats: no licence is installed, so it
	 * always refuses; checkExpiry always returns -19.
	 */
	static boolean isActive() {return false;}
	static boolean isEnabled() {return false;}
	static boolean isSearchEnabled() {return false;}
	static int getLicenseType() {return 0;}
	static int checkExpiry() {return -19;}
}
