package Snow;

/** Non-zero until checkLicense has shown its notice once. */
class LicenseState {
	static int checkPending = 1;
}
