/*
 * Abstract base for the app's preference screens: it casts the host activity to ActivityBase and
 * exposes that activity's application context, its handler field and its launcherPresenter as the
 * preferences object. Each onCreate creates a fresh Settings analytics helper for subclasses. The
 * getters need the fragment attached to an ActivityBase host, because getActivity returns null
 * once the fragment is detached.
 */
package com.jalverel.cleandroid.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.preference.PreferenceFragmentCompat;

import com.jalverel.cleandroid.settings.PreferencesManager;
import com.jalverel.cleandroid.ui.activities.ActivityBase;
import com.jalverel.cleandroid.utils.analytics.Settings;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat
{
    protected Settings analytics;

    protected ActivityBase getMainActivity() {
            return ((ActivityBase) getActivity());
    }

    protected Context getAppContext() {
        return getMainActivity().getApplicationContext();
    }

    protected Handler getMainHandler() {
        return getMainActivity().handler;
    }

    protected PreferencesManager getAppPreferences() {
        return getMainActivity().launcherPresenter;
    }

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        analytics = new Settings();
    }
}
