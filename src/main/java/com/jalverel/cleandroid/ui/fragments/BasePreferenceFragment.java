package com.jalverel.cleandroid.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.preference.m_2;

import com.jalverel.cleandroid.settings.PreferencesManager;
import com.jalverel.cleandroid.ui.activities.ActivityBase;
import com.jalverel.cleandroid.utils.analytics.Settings;

public abstract class BasePreferenceFragment extends m_2
{
    protected Settings analytics;

    protected ActivityBase getMainActivity() {
            return ((ActivityBase) g());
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
    public void c(Bundle paramBundle)
    {
        super.c(paramBundle);
        analytics = new Settings();
    }
}
