/*
 * Overlay panel for cleaning progress. It inflates overlay_view_cleaner, runs
 * DefaultWhiteList.apply on its layout, plays a GIF through Glide and turns completed steps into a
 * percentage. Callers attach it with attachTo, call startProgress with the step count, then
 * advanceProgress once per finished step.
 */
package com.jalverel.cleandroid.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalverel.cleandroid.settings.UiHelper;
import com.jalverel.cleandroid.R;

import app.forcestop.DefaultWhiteList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class OverlayCleanerView {
  private View rootView;

  private ImageView progressImage;

  private ProgressBar progressBar;

  private int totalSteps;
  private int completedSteps;

  public OverlayCleanerView(Context context) {
    rootView = UiHelper.inflateLayout(context, R.layout.overlay_view_cleaner);
    loadProgressImage(context);
    progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarCleaningPercentage);
    DefaultWhiteList.apply(rootView.findViewById(R.id.overlay_view_layout), context.getResources());
  }

  private void setProgressValue(int value) {
    progressBar.setProgress(value);
  }

  public void attachTo(ViewGroup container, ViewGroup.LayoutParams params) {
    // A view that already has a parent is not added again; addView would throw
    // IllegalStateException for it.
    if (rootView.getParent() == null)
      container.addView(rootView, params);
  }

  public void startProgress(int totalSteps) {
    this.totalSteps = totalSteps;
    completedSteps = 0;
    setProgressValue(0);
  }

  public void advanceProgress() {
    completedSteps++;
    // With 4 steps, one call gives 25 and three give 75. With totalSteps 0 the divisor is
    // completedSteps, so the value is 100; going past the total, for example 5 of 4 giving 125, is
    // clamped by ProgressBar to its maximum.
    int step = (100 * completedSteps) / (totalSteps == 0 ? completedSteps : totalSteps);
    setProgressValue(step);
  }

  private void loadProgressImage(Context context)
  {
    progressImage = (ImageView) rootView.findViewById(R.id.iv_overlay_cleaning_progress);
    // The application context keeps the load from being tied to an activity. With the memory cache
    // skipped and disk caching off, the GIF is decoded from the resource each time, and
    // clearOnDetach clears the request when the view is detached.
    Glide.with(context.getApplicationContext())
            .asGif()
            .apply(new RequestOptions()
                    .centerCrop().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
            )
            .load(Integer.valueOf(R.drawable.cleaner_progress))
            .into(progressImage)
            .clearOnDetach();
  }
}
