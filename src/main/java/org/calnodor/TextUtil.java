package org.calnodor;

import java.util.Locale;

public class TextUtil {
	public static String lowerCase(String s) {
		// Fixed English locale makes the result independent of the default locale.
		return s.toLowerCase(Locale.ENGLISH);
	}

	public static String normalize(String s) {
		// Null input throws NullPointerException.
		return lowerCase(s).trim();
	}
}
