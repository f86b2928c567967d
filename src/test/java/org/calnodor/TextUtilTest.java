/*
 * Checks that TextUtil lowercases by English rules even under a Turkish default locale, and that
 * normalize trims surrounding whitespace.
 */
package org.calnodor;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class TextUtilTest {
	@Test
	public void lowerCasesInEnglishWhateverTheDefaultLocaleAndNormalizeTrims() {
		Locale before = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			assertEquals("title", TextUtil.lowerCase("TITLE"));
			assertEquals("india", TextUtil.normalize("  INDIA \n"));
		} finally {
			// Restored even on failure so later tests keep the original locale.
			Locale.setDefault(before);
		}
	}
}
