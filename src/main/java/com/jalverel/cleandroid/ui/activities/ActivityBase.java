/*
 * Base activity that sets up a main-looper Handler and the PreferencesManager instance as public
 * fields for the fragments it hosts.
 */
package com.jalverel.cleandroid.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.jalverel.cleandroid.settings.PreferencesManager;

/**
 * The androidx screens' base: the main thread's handler and the app's preferences, for the
 * fragments that it hosts.
 */
public abstract class ActivityBase extends AppCompatActivity {
    public Handler handler;
    public PreferencesManager launcherPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which restores saved fragments; they may read these fields
        // while being recreated.
        handler = new Handler(Looper.getMainLooper());
        launcherPresenter = PreferencesManager.getInstance(this);
        super.onCreate(savedInstanceState);
    }
}
