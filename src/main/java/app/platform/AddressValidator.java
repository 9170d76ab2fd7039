package app.platform;

import android.util.Patterns;

/**
 * Checks the form of a platform address: a web URL or a bare IP address.
 */
public class AddressValidator {

	public static boolean isUrl(String address) {
		return Patterns.WEB_URL.matcher(address).matches();
	}

	public static boolean isIpAddress(String address) {
		return Patterns.IP_ADDRESS.matcher(address).matches();
	}
}
