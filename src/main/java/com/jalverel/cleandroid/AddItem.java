/*
 * Adds or removes one package name in one of three lists kept as strings in the "Cleandroid_pref"
 * preferences: a task ignore list, a trash ignore list and a game list. Each list is the package
 * names joined with "@@". The constructor fixes the package and the operation code, and Added()
 * then applies that operation once. It writes the list back, raises the matching screen's static
 * needRefresh flag where there is one, and shows a toast. Failures are logged to Crashlytics, not
 * thrown.
 */
package com.jalverel.cleandroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

public class AddItem {
	/**
	 * Operation codes for addType; each picks one case in Added(), and a code with no case does
	 * nothing.
	 */
	public static final int ADDTYPE_GAME = 1, ADDTYPE_IGTASK = 2, ADDTYPE_IGTRASH = 3, REMOVETYPE_IGTASK = 4,
			REMOVETYPE_GAME = 5;
	Context cont;
	public Drawable icon;
	public String appName, packageName;
	public int addType;

	public AddItem(Context cont, String appName, String packageName, Drawable icon, int addType) {
		this.cont = cont;
		this.appName = appName;
		this.packageName = packageName;
		this.icon = icon;
		this.addType = addType;
	}

	public void ShowDilaog(Context cont) {
	}

	public void Added() {
		try {
			// Mode 0 is Context.MODE_PRIVATE.
			SharedPreferences pref = cont.getSharedPreferences("Cleandroid_pref", 0);
			switch (addType) {
				case ADDTYPE_IGTASK:
					String exList2 = pref.getString("Cleandroid_iglisttask", null);
					if (exList2 != null) {
						exList2 += "@@";
						exList2 += packageName;
					} else
						exList2 = packageName;
					pref.edit().putString("Cleandroid_iglisttask", exList2).commit();
					RamBoosterActivity.needRefresh = true;
					Toast.makeText(
							cont,
							cont.getResources().getString(R.string.ignorelist) + ": " + appName + " "
									+ cont.getResources().getString(R.string.add_suc), Toast.LENGTH_LONG).show();
					break;
				case REMOVETYPE_IGTASK:
					String exList3 = pref.getString("Cleandroid_iglisttask", null);
					String newList3 = null;
					if (exList3 != null) {
						newList3 = "";
						for (String s : exList3.split("@@")) {
							if (!s.equals(packageName)) {
								newList3 += s;
								newList3 += "@@";
							}
						}
						// Trims the trailing "@@". If every entry matched, the string is still
						// empty, so null is stored, which clears the key.
						if (newList3.length() >= 2)
							newList3 = newList3.substring(0, newList3.length() - 2);
						else
							newList3 = null;

					}
					pref.edit().putString("Cleandroid_iglisttask", newList3).commit();
					RamBoosterActivity.needRefresh = true;
					Toast.makeText(
							cont,
							cont.getResources().getString(R.string.ignorelist) + ": " + appName + " "
									+ cont.getResources().getString(R.string.rem_suc), Toast.LENGTH_LONG).show();
					break;

				// The trash list sets no refresh flag, unlike the other cases.
				case ADDTYPE_IGTRASH:
					String exList4 = pref.getString("Cleandroid_iglisttrash", null);
					if (exList4 != null) {
						exList4 += "@@";
						exList4 += packageName;
					} else
						exList4 = packageName;
					pref.edit().putString("Cleandroid_iglisttrash", exList4).commit();
					Toast.makeText(
							cont,
							cont.getResources().getString(R.string.ignorelist) + ": " + appName + " "
									+ cont.getResources().getString(R.string.add_suc), Toast.LENGTH_LONG).show();
					break;

				case ADDTYPE_GAME:
					String exgList = pref.getString("Cleandroid_gamelist", null);
					if (exgList != null) {
						exgList += "@@";
						exgList += packageName;
					} else
						exgList = packageName;
					pref.edit().putString("Cleandroid_gamelist", exgList).commit();
					GameBoosterActivity.needRefresh = true;
					// Any Throwable from the toast is swallowed here. The list is already
					// committed, and this failure never reaches Crashlytics.
					try {
						Toast.makeText(
								cont,
								cont.getResources().getString(R.string.gamelist) + ": " + appName + " "
										+ cont.getResources().getString(R.string.add_suc), Toast.LENGTH_LONG)
								.show();
					} catch (Throwable t) {

					}
					break;
				case REMOVETYPE_GAME:
					String exgList1 = pref.getString("Cleandroid_gamelist", null);
					String newgList1 = null;
					if (exgList1 != null) {
						newgList1 = "";
						for (String s : exgList1.split("@@")) {
							if (!s.equals(packageName)) {
								newgList1 += s;
								newgList1 += "@@";
							}
						}
						if (newgList1.length() >= 2)
							newgList1 = newgList1.substring(0, newgList1.length() - 2);
						else
							newgList1 = null;

					}
					pref.edit().putString("Cleandroid_gamelist", newgList1).commit();
					GameBoosterActivity.needRefresh = true;
					Toast.makeText(
							cont,
							cont.getResources().getString(R.string.gamelist) + ": " + appName + " "
									+ cont.getResources().getString(R.string.rem_suc), Toast.LENGTH_LONG).show();

					break;

			}

		} catch (Exception e) {
			// Logged and swallowed, so the caller cannot tell that the list edit failed. An
			// exception after commit() leaves the list changed anyway.
			Crashlytics.logException(e);
		}
	}
}
