/*
 * Shows a searchable list of countries with their international dialing codes and returns the
 * chosen code to the activity that started it. A static table maps two-letter ISO codes to dial
 * codes, and onCreate joins it with the platform's ISO country list to build Country entries named
 * in the device's display language, sorted and bound to a ListView through CountryAdapter. Each
 * change to the search field runs the one shared CountryFilter: its background pass matches name
 * or dial code against the full list, and its publish step installs a fresh adapter over the
 * matches. Tapping a row puts that row's dial code in the "phcode" extra, sets RESULT_FIRST_USER
 * and finishes. The close button clears the query, which reruns the filter with an empty string
 * and so restores every country.
 */
package com.vx.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.freeveelite.app.R;
import com.vx.utils.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class CountryListActivity extends Activity {
	/**
	 * Two-letter country codes from the platform, read once when the class loads; only codes in
	 * this array can ever reach the list.
	 */
	public static String[] isoCountryCodes = java.util.Locale.getISOCountries();
	/**
	 * Maps each shown display name back to its ISO code; it is static, so it is shared by every
	 * instance and rebuilt from scratch in each onCreate.
	 */
	public static Map<String, String> displayNameToCode = new HashMap<String, String>();
	/**
	 * ISO code to dial code without the leading "+"; a dial code is not unique, since "1" belongs
	 * to the US, Canada and many Caribbean codes.
	 */
	public static Map<String, String> codeToPhoneCode = new HashMap<String, String>();

	static {
		// Runs once at class load, before any onCreate reads the map. A key put twice just
		// replaces its entry with the same value, and a key that getISOCountries does not return
		// is never looked up.
		codeToPhoneCode.put("AF", "93");
		codeToPhoneCode.put("AL", "355");
		codeToPhoneCode.put("DZ", "213");
		codeToPhoneCode.put("AD", "376");
		codeToPhoneCode.put("AO", "244");
		codeToPhoneCode.put("AG", "1");
		codeToPhoneCode.put("AR", "54");
		codeToPhoneCode.put("AM", "374");
		codeToPhoneCode.put("AU", "61");
		codeToPhoneCode.put("AT", "43");
		codeToPhoneCode.put("AZ", "994");
		codeToPhoneCode.put("BS", "1");
		codeToPhoneCode.put("BH", "973");
		codeToPhoneCode.put("BD", "880");
		codeToPhoneCode.put("BB", "1");
		codeToPhoneCode.put("BY", "375");
		codeToPhoneCode.put("BE", "32");
		codeToPhoneCode.put("BZ", "501");
		codeToPhoneCode.put("BJ", "229");
		codeToPhoneCode.put("BT", "975");
		codeToPhoneCode.put("BO", "591");
		codeToPhoneCode.put("BA", "387");
		codeToPhoneCode.put("BW", "267");
		codeToPhoneCode.put("BR", "55");
		codeToPhoneCode.put("BN", "673");
		codeToPhoneCode.put("BG", "359");
		codeToPhoneCode.put("BF", "226");
		codeToPhoneCode.put("BV", "47");
		codeToPhoneCode.put("BI", "257");
		codeToPhoneCode.put("KH", "855");
		codeToPhoneCode.put("CM", "237");
		codeToPhoneCode.put("CA", "1");
		codeToPhoneCode.put("CV", "238");
		codeToPhoneCode.put("CF", "236");
		codeToPhoneCode.put("TD", "235");
		codeToPhoneCode.put("CL", "56");
		codeToPhoneCode.put("CN", "86");
		codeToPhoneCode.put("CO", "57");
		codeToPhoneCode.put("KM", "269");
		codeToPhoneCode.put("CD", "243");
		codeToPhoneCode.put("CG", "242");
		codeToPhoneCode.put("CR", "506");
		codeToPhoneCode.put("CI", "225");
		codeToPhoneCode.put("HR", "385");
		codeToPhoneCode.put("CU", "53");
		codeToPhoneCode.put("CY", "357");
		codeToPhoneCode.put("CZ", "420");
		codeToPhoneCode.put("DK", "45");
		codeToPhoneCode.put("DJ", "253");
		codeToPhoneCode.put("DM", "1");
		codeToPhoneCode.put("DO", "1");
		codeToPhoneCode.put("EC", "593");
		codeToPhoneCode.put("EG", "20");
		codeToPhoneCode.put("SV", "503");
		codeToPhoneCode.put("GQ", "240");
		codeToPhoneCode.put("ER", "291");
		codeToPhoneCode.put("EE", "372");
		codeToPhoneCode.put("ET", "251");
		codeToPhoneCode.put("FJ", "679");
		codeToPhoneCode.put("FI", "358");
		codeToPhoneCode.put("FR", "33");
		codeToPhoneCode.put("GA", "241");
		codeToPhoneCode.put("GM", "220");
		codeToPhoneCode.put("GE", "995");
		codeToPhoneCode.put("DE", "49");
		codeToPhoneCode.put("GH", "233");
		codeToPhoneCode.put("GR", "30");
		codeToPhoneCode.put("GD", "1");
		codeToPhoneCode.put("GT", "502");
		codeToPhoneCode.put("GN", "224");
		codeToPhoneCode.put("GW", "245");
		codeToPhoneCode.put("GY", "592");
		codeToPhoneCode.put("HT", "509");
		codeToPhoneCode.put("HN", "504");
		codeToPhoneCode.put("HU", "36");
		codeToPhoneCode.put("IS", "354");
		codeToPhoneCode.put("IN", "91");
		codeToPhoneCode.put("ID", "62");
		codeToPhoneCode.put("IR", "98");
		codeToPhoneCode.put("IQ", "964");
		codeToPhoneCode.put("IE", "353");
		codeToPhoneCode.put("IL", "972");
		codeToPhoneCode.put("IT", "39");
		codeToPhoneCode.put("JM", "1");
		codeToPhoneCode.put("JP", "81");
		codeToPhoneCode.put("JO", "962");
		codeToPhoneCode.put("KZ", "7");
		codeToPhoneCode.put("KE", "254");
		codeToPhoneCode.put("KI", "686");
		codeToPhoneCode.put("KP", "850");
		codeToPhoneCode.put("KR", "82");
		codeToPhoneCode.put("KW", "965");
		codeToPhoneCode.put("KG", "996");
		codeToPhoneCode.put("LA", "856");
		codeToPhoneCode.put("LV", "371");
		codeToPhoneCode.put("LB", "961");
		codeToPhoneCode.put("LS", "266");
		codeToPhoneCode.put("LR", "231");
		codeToPhoneCode.put("LY", "218");
		codeToPhoneCode.put("LI", "423");
		codeToPhoneCode.put("LT", "370");
		codeToPhoneCode.put("LU", "352");
		codeToPhoneCode.put("MK", "389");
		codeToPhoneCode.put("MG", "261");
		codeToPhoneCode.put("MW", "265");
		codeToPhoneCode.put("MY", "60");
		codeToPhoneCode.put("MV", "960");
		codeToPhoneCode.put("ML", "223");
		codeToPhoneCode.put("MT", "356");
		codeToPhoneCode.put("MH", "692");
		codeToPhoneCode.put("MR", "222");
		codeToPhoneCode.put("MU", "230");
		codeToPhoneCode.put("MX", "52");
		codeToPhoneCode.put("FM", "691");
		codeToPhoneCode.put("MD", "373");
		codeToPhoneCode.put("MC", "377");
		codeToPhoneCode.put("MN", "976");
		codeToPhoneCode.put("ME", "382");
		codeToPhoneCode.put("MA", "212");
		codeToPhoneCode.put("MZ", "258");
		codeToPhoneCode.put("MM", "95");
		codeToPhoneCode.put("NA", "264");
		codeToPhoneCode.put("NR", "674");
		codeToPhoneCode.put("NP", "977");
		codeToPhoneCode.put("NL", "31");
		codeToPhoneCode.put("NZ", "64");
		codeToPhoneCode.put("NI", "505");
		codeToPhoneCode.put("NE", "227");
		codeToPhoneCode.put("NG", "234");
		codeToPhoneCode.put("NO", "47");
		codeToPhoneCode.put("OM", "968");
		codeToPhoneCode.put("PK", "92");
		codeToPhoneCode.put("PW", "680");
		codeToPhoneCode.put("PA", "507");
		codeToPhoneCode.put("PG", "675");
		codeToPhoneCode.put("PY", "595");
		codeToPhoneCode.put("PE", "51");
		codeToPhoneCode.put("PH", "63");
		codeToPhoneCode.put("PL", "48");
		codeToPhoneCode.put("PT", "351");
		codeToPhoneCode.put("QA", "974");
		codeToPhoneCode.put("RO", "40");
		codeToPhoneCode.put("RU", "7");
		codeToPhoneCode.put("RW", "250");
		codeToPhoneCode.put("KN", "1");
		codeToPhoneCode.put("LC", "1");
		codeToPhoneCode.put("VC", "1");
		codeToPhoneCode.put("WS", "685");
		codeToPhoneCode.put("SM", "378");
		codeToPhoneCode.put("ST", "239");
		codeToPhoneCode.put("SA", "966");
		codeToPhoneCode.put("SN", "221");
		codeToPhoneCode.put("RS", "381");
		codeToPhoneCode.put("SC", "248");
		codeToPhoneCode.put("SL", "232");
		codeToPhoneCode.put("SG", "65");
		codeToPhoneCode.put("SK", "421");
		codeToPhoneCode.put("SI", "386");
		codeToPhoneCode.put("SB", "677");
		codeToPhoneCode.put("SO", "252");
		codeToPhoneCode.put("ZA", "27");
		codeToPhoneCode.put("ES", "34");
		codeToPhoneCode.put("LK", "94");
		codeToPhoneCode.put("SD", "249");
		codeToPhoneCode.put("SR", "597");
		codeToPhoneCode.put("SZ", "268");
		codeToPhoneCode.put("SE", "46");
		codeToPhoneCode.put("CH", "41");
		codeToPhoneCode.put("SY", "963");
		codeToPhoneCode.put("TJ", "992");
		codeToPhoneCode.put("TZ", "255");
		codeToPhoneCode.put("TH", "66");
		codeToPhoneCode.put("TL", "670");
		codeToPhoneCode.put("TG", "228");
		codeToPhoneCode.put("TO", "676");
		codeToPhoneCode.put("TT", "1");
		codeToPhoneCode.put("TN", "216");
		codeToPhoneCode.put("TR", "90");
		codeToPhoneCode.put("TM", "993");
		codeToPhoneCode.put("TV", "688");
		codeToPhoneCode.put("UG", "256");
		codeToPhoneCode.put("UA", "380");
		codeToPhoneCode.put("AE", "971");
		codeToPhoneCode.put("GB", "44");
		codeToPhoneCode.put("US", "1");
		codeToPhoneCode.put("UY", "598");
		codeToPhoneCode.put("UZ", "998");
		codeToPhoneCode.put("VU", "678");
		codeToPhoneCode.put("VA", "379");
		codeToPhoneCode.put("VE", "58");
		codeToPhoneCode.put("VN", "84");
		codeToPhoneCode.put("YE", "967");
		codeToPhoneCode.put("ZM", "260");
		codeToPhoneCode.put("ZW", "263");
		codeToPhoneCode.put("GE", "995");
		codeToPhoneCode.put("TW", "886");
		codeToPhoneCode.put("MD", "373");
		codeToPhoneCode.put("SO", "252");
		codeToPhoneCode.put("GE", "995");
		codeToPhoneCode.put("CX", "61");
		codeToPhoneCode.put("CC", "61");
		codeToPhoneCode.put("NF", "672");
		codeToPhoneCode.put("NC", "687");
		codeToPhoneCode.put("PF", "689");
		codeToPhoneCode.put("YT", "262");
		codeToPhoneCode.put("GP", "590");
		codeToPhoneCode.put("PM", "508");
		codeToPhoneCode.put("WF", "681");
		codeToPhoneCode.put("CK", "682");
		codeToPhoneCode.put("NU", "683");
		codeToPhoneCode.put("TK", "690");
		codeToPhoneCode.put("GG", "44");
		codeToPhoneCode.put("IM", "44");
		codeToPhoneCode.put("JE", "44");
		codeToPhoneCode.put("AI", "1");
		codeToPhoneCode.put("BM", "1");
		codeToPhoneCode.put("IO", "246");
		codeToPhoneCode.put("VG", "1");
		codeToPhoneCode.put("KY", "1");
		codeToPhoneCode.put("FK", "500");
		codeToPhoneCode.put("GI", "350");
		codeToPhoneCode.put("MS", "1");
		codeToPhoneCode.put("SH", "290");
		codeToPhoneCode.put("TC", "1");
		codeToPhoneCode.put("MP", "1");
		codeToPhoneCode.put("PR", "1");
		codeToPhoneCode.put("AS", "1");
		codeToPhoneCode.put("GU", "1");
		codeToPhoneCode.put("UM", "699");
		codeToPhoneCode.put("VI", "1");
		codeToPhoneCode.put("HK", "852");
		codeToPhoneCode.put("MO", "853");
		codeToPhoneCode.put("FO", "298");
		codeToPhoneCode.put("GL", "299");
		codeToPhoneCode.put("GF", "594");
		codeToPhoneCode.put("GP", "590");
		codeToPhoneCode.put("MQ", "596");
		codeToPhoneCode.put("RE", "262");
		codeToPhoneCode.put("TF", "262");
		codeToPhoneCode.put("AX", "358");
		codeToPhoneCode.put("AW", "297");
		codeToPhoneCode.put("AN", "599");
		codeToPhoneCode.put("SJ", "47");
		codeToPhoneCode.put("AC", "247");
		codeToPhoneCode.put("TA", "290");
		codeToPhoneCode.put("CS", "381");
		codeToPhoneCode.put("PS", "970");
		codeToPhoneCode.put("EH", "212");
		codeToPhoneCode.put("AQ", "672");

	}

	/**
	 * Master list of every country with a dial code; the filter always searches this list, not the
	 * currently shown subset.
	 */
	public ArrayList<Country> countries = new ArrayList<Country>();

	ListView countryList;
	TextView emptyText;
	Button closeButton;
	private EditText searchInput;
	/**
	 * Points at whichever adapter the list shows now; publishResults replaces it after each filter
	 * pass.
	 */
	private ArrayAdapter<Country> adapter;
	/**
	 * Held by the activity rather than by an adapter, so it outlives each adapter that
	 * publishResults replaces.
	 */
	private Filter countryFilter;
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.country_list);

		emptyText = findViewById(R.id.search_text);
		countryList = findViewById(R.id.countrylist);
		searchInput = findViewById(R.id.search_country);
		closeButton = findViewById(R.id.close_btn);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Keeps the keyboard down on entry so the whole list is visible until the user taps the
		// search field.
		inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(),
				0);

		// Clearing first keeps a rebuilt activity from stacking a second copy of every country in
		// the shared static map.
		countries.clear();
		displayNameToCode.clear();

		for (String countryCode : isoCountryCodes) {

			// A Locale with an empty language and only a region lets getDisplayCountry name the
			// region in the device's default language.
			java.util.Locale locale = new java.util.Locale("", countryCode);
			// Regions without an entry in the dial-code table are left out of the list entirely.
			if (codeToPhoneCode.get(locale.getCountry()) != null) {
				Country country = new Country();
				country.phoneCode = codeToPhoneCode.get(locale.getCountry());
				country.name = locale.getDisplayCountry();
				countries.add(country);

				displayNameToCode.put(locale.getDisplayCountry(),
						locale.getCountry());
			}
		}

		// String.compareTo orders by character code, not by locale collation, so a name starting
		// with "Å" (U+00C5) sorts after one starting with "Z" (U+005A).
		Collections.sort(countries, new Comparator<Country>() {
			public int compare(Country c1, Country c2) {
				return c1.name.compareTo(c2.name);
			}
		});
		adapter = new CountryAdapter(countries);
		countryList.setAdapter(adapter);
		// The ListView shows emptyText on its own whenever the adapter holds no rows.
		countryList.setEmptyView(emptyText);

		countryList.setOnItemClickListener(onItemClickListener);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty query, and since every name
				// contains "", the filter brings back all countries.
				searchInput.getText().clear();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null)
					imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filter.filter runs performFiltering on a worker thread and publishResults back
				// on the UI thread, so typing does not block on the scan.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the keyboard again whenever the activity returns to the foreground.
		inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(),
				0);
	}

	private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the adapter the list holds at click time, so after filtering the position
			// indexes the filtered matches, not the master list.
			ListAdapter adapter = (ListAdapter) parent.getAdapter();
			Country country = (Country) adapter.getItem(position);
			System.out.println(" country value=" + country.phoneCode);
			Intent resultIntent = new Intent();
			resultIntent.putExtra("phcode", country.phoneCode);
			// The caller sees RESULT_FIRST_USER, not RESULT_OK, and reads the dial code from the
			// "phcode" extra.
			setResult(RESULT_FIRST_USER, resultIntent);
			finish();
		}
	};

	/**
	 * Binds Country entries to rows showing the name and "(+code)", and hands out the activity's
	 * shared filter.
	 */
	class CountryAdapter extends ArrayAdapter<Country> {
		private ArrayList<Country> items = null;

		@Override
		public int getCount() {
			// Counts its own items reference, which publishResults may swap for a filtered list.
			return items.size();
		}

		public CountryAdapter(ArrayList<Country> countries) {
			super(CountryListActivity.this, R.layout.country_list_item,
					countries);
			// Keeps its own reference to the same list object the superclass was given, so getView
			// and getCount read the rows this adapter was built for.
			this.items = countries;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				// A new row is inflated only when the ListView has no recycled view to offer.
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.country_list_item, parent,
						false);
			}

			// A recycled row already carries its holder as its tag, which saves repeating the
			// findViewById lookups.
			ViewHolder holder = (ViewHolder) row.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.codeView = row.findViewById(R.id.countrycode_tv);
				holder.nameView = row.findViewById(R.id.countryname_tv);
			}
			// A TextView must be selected for marquee ellipsizing to scroll, so long names can
			// move across the row.
			holder.nameView.setSelected(true);
			// A dial code of "44" shows as "(+44)".
			holder.codeView.setText("(+" + items.get(position).phoneCode + ")");
			holder.nameView.setText(items.get(position).name);

			// Storing the holder lets the next reuse of this row skip the view lookups.
			row.setTag(holder);
			return row;
		}

		@Override
		public Filter getFilter() {
			// Every adapter hands out the same filter, so keystrokes queue on its one thread and
			// their results publish in the order typed.
			if (countryFilter == null)
				countryFilter = createFilter();
			return countryFilter;
		}

		/**
		 * Each call builds a new filter; getFilter calls it only the first time, when
		 * countryFilter is still null.
		 */
		public CountryFilter createFilter() {
			return new CountryFilter();
		}

		class ViewHolder {
			TextView codeView;
			TextView nameView;
		}

		/**
		 * Matches the typed text against country names and dial codes, then swaps the list's
		 * adapter for one holding only the matches.
		 */
		public class CountryFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// The name check ignores case because both sides are lowered; dial codes are
				// digits only, so the same check needs no lowering.
				String query = constraint.toString().toLowerCase();
				ArrayList<Country> matches = new ArrayList<Country>();
				// The scan always starts from the full master list, so deleting characters widens
				// the result as well as narrowing it.
				for (int i = 0; i < countries.size(); i++) {
					Country country = countries.get(i);
					// A substring match on either field: "44" finds Guernsey, Isle of Man, Jersey
					// and the United Kingdom, and "1" also finds Portugal through "351".
					if (country.name.toLowerCase()
							.contains(query)
							|| country.phoneCode.contains(query)) {
						matches.add(country);
					}
				}
				results.count = matches.size();
				results.values = matches;
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Sets the items of the adapter that first created this filter, not necessarily
				// the adapter the list shows now.
				items = (ArrayList<Country>) results.values;
				// Shown when no country matches, and set to INVISIBLE otherwise so the view keeps
				// its place in the layout.
				if (items.size() == 0) {
					emptyText.setVisibility(View.VISIBLE);
				} else {
					emptyText.setVisibility(View.INVISIBLE);
				}
				// A new adapter is built over the matches so that its count, rows and click
				// positions all follow the filtered list.
				adapter = new CountryAdapter(items);
				countryList.setAdapter(adapter);
			}
		}
	}
}
