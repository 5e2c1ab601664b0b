/*
 * Builds a side menu of nine rows, each an icon and a label, and turns a tap on a row into an
 * action: opening the settings, about, network or Wi-Fi screen, sharing a text, or opening store
 * or social pages. The adapter's constructor fills the shared fields cont, font_xolonium and
 * prefs, and onActivityCreated reads cont right after building the adapter, so the adapter must
 * exist before any row is added. Clicks are dispatched by position only, so the row order in
 * onActivityCreated and the case numbers in onListItemClick must match. LaunchGP is static and
 * opens a store page, falling back to a web page and then a toast.
 */
package com.jalverel.cleandroid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public class SampleListFragment extends ListFragment {
	/**
	 * Set by the SampleAdapter constructor and null until an adapter has been built.
	 */
	Context cont;
	Typeface font_xolonium = null;

	final static String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
	/**
	 * The private "Cleandroid_pref" preferences, where the rate and like taps record flags; they
	 * are also assigned in the adapter constructor.
	 */
	SharedPreferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Building the adapter first assigns cont, which the add calls below read; moving this
		// line below them would hit a null cont.
		SampleAdapter adapter = new SampleAdapter(getActivity());
		adapter.add(new SampleItem(cont.getResources().getString(
				R.string.menu_settings), R.drawable.menu_icons_settings));
		adapter.add(new SampleItem(cont.getResources().getString(
				R.string.menu_share), R.drawable.menu_icons_share));
		adapter.add(new SampleItem(cont.getResources().getString(
				R.string.menu_update), R.drawable.menu_icon_update));
		adapter.add(new SampleItem(cont.getResources().getString(
				R.string.menu_rate), R.drawable.menu_icons_rate));
		adapter.add(new SampleItem(cont.getResources().getString(
				R.string.menu_like), R.drawable.menu_icons_like));
		adapter.add(new SampleItem(cont.getResources().getString(
				R.string.menu_more), R.drawable.menu_icons_ourapps));
		adapter.add(new SampleItem(cont.getResources().getString(
				R.string.menu_about), R.drawable.menu_icons_about));
		adapter.add(new SampleItem(cont.getResources().getString(
				R.string.menu_network_rescan),
				R.drawable.menu_icons_network));
		adapter.add(new SampleItem(cont.getResources().getString(
				R.string.menu_wifi_rescan), R.drawable.menu_icons_wifi));
		setListAdapter(adapter);
	}

	/**
	 * One menu row: the label text shown and the drawable resource id of its icon.
	 */
	private class SampleItem {
		public String tag;
		public int iconRes;

		public SampleItem(String tag, int iconRes) {
			this.tag = tag;
			this.iconRes = iconRes;
		}
	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
			// These assignments write the fragment's fields, so each adapter built replaces the
			// shared context, font and preferences.
			cont = context;
			font_xolonium = Typeface.createFromAsset(cont.getAssets(),
					TF_PATH_XOLONIUM);
			prefs = cont.getSharedPreferences(
					"Cleandroid_pref", 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row scrolled off screen comes back as convertView and is reused; only a missing
			// row is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.list_menu_row, null);
			}
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconRes);
			TextView text = (TextView) convertView.findViewById(R.id.row_title);
			text.setTypeface(font_xolonium);
			text.setText(getItem(position).tag);

			return convertView;
		}
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		// Positions follow the add order in onActivityCreated, from 0 for settings to 8 for the
		// Wi-Fi rescan, and each branch ends by calling CleandroidMain.menu.toggle(true).
		switch (position) {
		case 0:
			startActivity(new Intent(cont, SettPreference.class));
			CleandroidMain.menu.toggle(true);
			break;
		case 1:
			// A failure to start the chooser is swallowed, so the menu still toggles.
			try {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = "Optimize your phone to its maximum capacity and enjoy the best out of it. Download now: https://play.google.com/store/apps/details?id=com.jalverel.cleandroid";
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						"CleanDroid: The best all-in-one optimization tool made for Android");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent,
						cont.getResources()
								.getString(R.string.cd_share)));
			} catch (Exception e2) {
			}
			CleandroidMain.menu.toggle(true);
			break;
		case 2:
			LaunchGP(cont, "com.jalverel.cleandroid");
			CleandroidMain.menu.toggle(true);
			break;
		case 3:
			// commit writes the flag synchronously, before the store page opens.
			prefs.edit().putBoolean("Cleandroid_rated", true).commit();
			LaunchGP(cont, "com.jalverel.cleandroid");
			CleandroidMain.menu.toggle(true);
			break;
		case 4:
			prefs.edit().putBoolean("Cleandroid_liked", true).commit();
			// Tries the app URI first; if starting it throws, the web page is opened instead.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("fb://profile/000000000000000"));
				startActivity(intent);
			} catch (Exception e) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://www.facebook.com/examplepage")));
			}
			CleandroidMain.menu.toggle(true);
			break;
		case 5:
			// Tries the store search first and then the web listing; if both fail, only the menu
			// toggle happens.
			try {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Sample+Publisher\""));
				startActivity(goToMarket);
			} catch (Exception e) {
				
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Publisher"));
					startActivity(browserIntent);
				} catch (Exception e1) {
				}
			}
			CleandroidMain.menu.toggle(true);
			break;
		case 6:
			startActivity(new Intent(cont, About.class));
			CleandroidMain.menu.toggle(true);
			break;
		case 7:
			startActivity(new Intent(cont, NetworkActivity.class));
			CleandroidMain.menu.toggle(true);
			break;
		case 8:
			startActivity(new Intent(cont, WIfiActivity.class));
			CleandroidMain.menu.toggle(true);
			break;

		}
	}

	/**
	 * Returns true when no "Cleandroid_lasttopapp" time is stored (the default 0) or when
	 * CleandroidMain.daysBetween reports at least one day since it; a time saved earlier today
	 * gives false.
	 */
	private boolean HighlightTopSel() {
		boolean retval = true;
		long timenow = Calendar.getInstance().getTime().getTime();
		long daySave = prefs.getLong("Cleandroid_lasttopapp", 0);
		Date dat = null;
		if (daySave != 0)
			dat = new Date(daySave);
		Date today = new Date(timenow);

		if (dat != null) {
			long diff = CleandroidMain.daysBetween(dat, today);
			if (diff >= 1)
				retval = true;
			else
				retval = false;
		}
		return retval;

	}

	/**
	 * DAY_OF_WEEK runs from 1 to 7, so the result is 4 on odd days and 3 on even ones; for example
	 * Sunday (1) gives 1 % 2 + 3 = 4, and Monday (2) gives 3.
	 */
	int getRand() {
		int ret = 0;
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		ret = (today % 2) + 3;

		return ret;

	}

	/**
	 * Opens the store details page for packageName through the market URI, then through the web
	 * URL, and shows a toast only when both starts throw. The flags include a new-task flag, which
	 * lets con be a non-Activity context such as the application context.
	 */
	public static void LaunchGP(Context con, String packageName) {
		// NEW_TASK | EXCLUDE_FROM_RECENTS | NO_HISTORY
		int FLAGS = 1350565888;
		try {
			Intent ratein = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			ratein.addFlags(FLAGS);
			con.startActivity(ratein);
		} catch (Exception e) {
			
			try {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
				browserIntent.addFlags(FLAGS);
				con.startActivity(browserIntent);
			} catch (Exception e2) {
				Toast toas = Toast.makeText(con.getApplicationContext(), "Rating not supported", Toast.LENGTH_LONG);
				toas.show();
			}

		}
	}
}
