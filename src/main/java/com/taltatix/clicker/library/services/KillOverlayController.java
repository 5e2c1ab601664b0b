package com.taltatix.clicker.library.services;

import android.view.View;
import android.widget.LinearLayout;

import app.forcestop.AppInfo;

/**
 * Controller that fills the overlay view and is told about the overlay state and the apps
 * being killed.
 */
public interface KillOverlayController {
    // Fills the given overlay view
    void attachOverlay (View overlayView, LinearLayout.LayoutParams overlayParams, AppListCallback overlayListener);

    /**
     * Called when the overlay manager reports the overlay opened.
     */
    void onOverlayOpened();

    void onOverlayClosed();

    /**
     * Called when cleaning is finished, passing the service back.
     */
    void attachCallback(AppListCallback appListCallback);

    /**
     * Called once per app as it is removed from the queue.
     */
    void killApp(AppInfo app);
}
