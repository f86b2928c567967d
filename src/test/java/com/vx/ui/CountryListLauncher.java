package com.vx.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.freeveelite.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the country picker under Robolectric, the Android host here, and prints its rows:
 * mvn -B -q test -Dtest=CountryListLauncher [-Dsearch=TEXT] [-Dpick=ROW]
 */
@RunWith(RobolectricTestRunner.class)
public class CountryListLauncher {
	/**
	 * Prints every row, then optionally searches and picks as set by the search and pick system
	 * properties.
	 */
	@Test
	public void run() throws InterruptedException {
		CountryListActivity activity = start().get();
		print(rows(activity));
		String text = System.getProperty("search");
		if (text != null) {
			search(activity, text);
			System.out.println("Search \"" + text + "\":");
			print(rows(activity));
		}
		String pick = System.getProperty("pick");
		if (pick != null) {
			// A non-numeric pick throws NumberFormatException.
			int row = Integer.parseInt(pick);
			activity.countryList.performItemClick(null, row, row);
			ShadowActivity screen = shadowOf(activity);
			Intent result = screen.getResultIntent();
			System.out.println("Picked row " + row + ": result code " + screen.getResultCode()
					+ ", phcode " + (result == null ? null : result.getStringExtra("phcode")));
		}
	}

	/** Starts the screen as the host does, from the manifest's launcher entry. */
	static ActivityController<CountryListActivity> start() {
		Context app = RuntimeEnvironment.getApplication();
		// Launching from the manifest entry checks that the picker is what the package launches.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(CountryListActivity.class, launch).setup();
	}

	/** Types text into the search field and waits for the filter to post its result. */
	static void search(CountryListActivity activity, String text) throws InterruptedException {
		// The filter result installs a new adapter, detected by identity against this one.
		ListAdapter before = activity.countryList.getAdapter();
		((EditText) activity.findViewById(R.id.search_country)).setText(text);
		awaitFilter(activity, before);
	}

	/** The filter runs on its own thread and posts to the main looper, which replaces the adapter. */
	static void awaitFilter(CountryListActivity activity, ListAdapter before) throws InterruptedException {
		// Waits at most 500 rounds of 10 ms, about 5 seconds; if nothing changes it returns
		// quietly and callers see the old rows.
		for (int i = 0; i < 500 && activity.countryList.getAdapter() == before; i++) {
			Thread.sleep(10);
			// The posted filter result only runs when the main looper is idled.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Each row as it shows: "(+code) name". */
	static List<String> rows(CountryListActivity activity) {
		ListView list = activity.countryList;
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built fresh without a recycled view, so the text read is what would
			// show.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.countrycode_tv)).getText() + " "
					+ ((TextView) row.findViewById(R.id.countryname_tv)).getText());
		}
		return rows;
	}

	private static void print(List<String> rows) {
		for (String row : rows) {
			System.out.println(row);
		}
	}
}
