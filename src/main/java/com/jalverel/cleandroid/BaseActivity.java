package com.jalverel.cleandroid;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Common base of the app's screens: a Sherlock fragment activity, so each screen has the
 * support action bar, the support fragment manager and the Sherlock menu callbacks.
 */
public class BaseActivity extends SherlockFragmentActivity {
}
