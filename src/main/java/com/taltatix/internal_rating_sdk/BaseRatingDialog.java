/*
 * Template for the rating SDK's dialogs. show() fixes the order: inflateView fills dialogView and
 * the buttons, setupListeners attaches handlers to those views, createDialog builds dialog around
 * dialogView, and only then is it shown. Subclasses must assign every field they rely on inside
 * these steps.
 */
package com.taltatix.internal_rating_sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

@SuppressWarnings({"unused", "WeakerAccess"})
abstract class BaseRatingDialog {

    Activity activity;
    RatingManager ratingManager;

    Dialog dialog;

    Button negativeButton;
    Button positiveButton;

    View dialogView;

    int layoutId;

    HashMap<String, Integer> viewIds;

    protected void show() {
        this.inflateView();
        this.setupListeners();
        this.createDialog();
        this.dialog.show();
    }

    protected abstract void createDialog();

    /**
     * Sets up listeners
     */
    protected abstract void setupListeners();

    protected abstract void inflateView();
}
