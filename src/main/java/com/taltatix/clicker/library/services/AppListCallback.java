package com.taltatix.clicker.library.services;

import java.util.ArrayList;

import app.forcestop.AppInfo;

public interface AppListCallback {
    /**
     * The list is copied by the receiver and used as the kill queue.
     */
    void onAppListReady(ArrayList<AppInfo> selectedavailableApps);
}
