/*
 * Drives the country picker under Robolectric through the launcher's helpers. Each test starts a
 * fresh screen from the app's launch intent and types into the search field. It then waits for the
 * background filter to swap in a new adapter and reads the rows back as "(+code) name" text. The
 * tests cover the listing and its order, search by code or name, the close button, returning a
 * pick, and surviving pause and recreation.
 */
package com.vx.ui;

import static com.vx.ui.CountryListLauncher.awaitFilter;
import static com.vx.ui.CountryListLauncher.rows;
import static com.vx.ui.CountryListLauncher.search;
import static com.vx.ui.CountryListLauncher.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.freeveelite.app.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CountryListActivityTest {
	private ActivityController<CountryListActivity> controller;
	private CountryListActivity activity;

	@Before
	public void open() {
		// Set before start so results don't depend on the host's default locale, since the
		// expected row texts are English.
		Locale.setDefault(Locale.US);
		controller = start();
		activity = controller.get();
	}

	@Test
	public void listsCountriesWithADialingCodeSortedByName() {
		// Confirms that the app's launch intent targets this screen.
		assertEquals(CountryListActivity.class.getName(), controller.getIntent().getComponent().getClassName());
		List<String> rows = rows(activity);
		assertTrue(rows.contains("(+49) Germany"));
		assertFalse(rows.contains("(+599) Netherlands Antilles")); // in the map, not an ISO country
		for (String row : rows) {
			assertFalse(row.endsWith("South Sudan")); // an ISO country without a dialing code
		}
		// A strict less-than on every neighbouring pair proves both ascending order and that no
		// name appears twice.
		for (int i = 1; i < activity.countries.size(); i++) {
			assertTrue(activity.countries.get(i - 1).name.compareTo(activity.countries.get(i).name) < 0);
		}
	}

	@Test
	public void searchMatchesCodeOrNameIgnoringCaseOverAllCountries() throws InterruptedException {
		// Matching is by substring of the code, so "44" also keeps Angola's 244.
		search(activity, "44");
		List<String> rows = rows(activity);
		assertTrue(rows.contains("(+44) United Kingdom"));
		assertTrue(rows.contains("(+244) Angola"));
		assertFalse(rows.contains("(+49) Germany"));

		search(activity, "gErMaN");
		assertEquals(Arrays.asList("(+49) Germany"), rows(activity));

		search(activity, "zzz");
		// With nothing matching, the adapter is empty and the empty-state text is shown.
		assertEquals(0, activity.countryList.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.emptyText.getVisibility());
	}

	@Test
	public void closeButtonClearsTheSearchAndHidesTheKeyboard() throws InterruptedException {
		int all = rows(activity).size();
		EditText searchInput = (EditText) activity.findViewById(R.id.search_country);
		search(activity, "german");
		keyboard().showSoftInput(searchInput, 0);

		// Captured before the click because awaitFilter waits for the list's adapter to become a
		// different object from this one.
		ListAdapter filtered = activity.countryList.getAdapter();
		activity.closeButton.performClick();
		awaitFilter(activity, filtered);

		assertEquals("", searchInput.getText().toString());
		assertEquals(all, rows(activity).size());
		assertFalse(keyboardShown());
	}

	@Test
	public void pickingARowReturnsItsDialingCode() throws InterruptedException {
		// Position 0 of the filtered list is United Kingdom, so its code "44" comes back as the
		// phcode extra with result code 1.
		search(activity, "united k");
		activity.countryList.performItemClick(null, 0, 0);

		ShadowActivity screen = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(1, screen.getResultCode());
		assertEquals("44", screen.getResultIntent().getStringExtra("phcode"));

		// A fresh screen is needed for each pick because the first one has finished.
		CountryListActivity bouvet = start().get();
		search(bouvet, "bouvet");
		bouvet.countryList.performItemClick(null, 0, 0);
		assertEquals("47", shadowOf(bouvet).getResultIntent().getStringExtra("phcode"));

		CountryListActivity left = start().get();
		left.finish();
		// Leaving without a pick sets no result intent.
		assertNull(shadowOf(left).getResultIntent());
	}

	@Test
	public void comingBackKeepsTheKeyboardHiddenAndListsEachCountryOnce() {
		keyboard().showSoftInput(activity.findViewById(R.id.search_country), 0);
		// A pause and resume round trip must leave the keyboard hidden even though it was shown
		// just before.
		controller.pause().resume();
		assertFalse(keyboardShown());

		// Recreate yields a new instance, and equal list and set sizes show that no country was
		// added twice.
		activity = controller.recreate().get();
		List<String> rows = rows(activity);
		assertEquals(rows.size(), new HashSet<String>(rows).size());
		assertTrue(rows.contains("(+49) Germany"));
	}

	private InputMethodManager keyboard() {
		return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private boolean keyboardShown() {
		return shadowOf(keyboard()).isSoftInputVisible();
	}
}
