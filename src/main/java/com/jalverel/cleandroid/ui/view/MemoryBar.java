/*
 * Compound view that inflates custom_view_stats into itself and shows a title from a styled
 * attribute, a LinearColorBar, used and junk size texts, and a loading spinner. setStats feeds the
 * bar its ratios and formats the sizes, setLoading swaps the spinner and the bar, and
 * showSampleBar draws a placeholder bar in the inactive color.
 */
package com.jalverel.cleandroid.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalverel.cleandroid.R;

import app.cache.clean.StorageUtils;

public class MemoryBar extends LinearLayout {
  private LinearColorBar usageBar;

  private ProgressBar progressBar;

  private TextView usedMemoryText, junkText;

  private String title;

  public MemoryBar(Context context) {
    super(context);
    initViews(null);
  }

  /**
   * Inflation must come before the lookups, and readAttributes before the title is set. Through
   * the context-only constructor, attrs is null, so title stays null and the title view shows no
   * text.
   */
  private void initViews(AttributeSet attributeSet) {
    LinearLayout.inflate(getContext(), R.layout.custom_view_stats, this);
    readAttributes(attributeSet);
    usageBar = (LinearColorBar) findViewById(R.id.customViewStatsUsageBar);
    ((TextView) findViewById(R.id.textViewStatsTitle)).setText(title);
    usedMemoryText = (TextView) findViewById(R.id.textViewStatsUsedMemory);
    junkText = (TextView) findViewById(R.id.textViewStatsJunk);
    progressBar = (ProgressBar) findViewById(R.id.progressBarCalculation);
  }

  private void readAttributes(AttributeSet attrs) {
    if (attrs == null) {
      return;
    }
    TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MemoryBar, 0, 0);
    try {
      // Index 0 is the first attribute declared in R.styleable.MemoryBar. recycle in finally
      // returns the array even if reading fails.
      title = array.getString(0);
    } finally {
      array.recycle();
    }
  }

  public MemoryBar(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initViews(attrs);
  }

  public MemoryBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(attrs);
  }

  public void resetValues(){
    usedMemoryText.setText(getContext().getString(R.string.tit_used_size_unit, "-"));
    junkText.setText(getContext().getString(R.string.tit_junk_size_unit, "-"));
  }

  public void setStats(float totalMem, long usedMem, long junkMem) {
    // setDefaultColor undoes the inactive color left by showSampleBar; it does not invalidate, but
    // setUsage's setRatios does.
    usageBar.setDefaultColor();
    // Used and junk are divided by totalMem: with total 100, used 40 and junk 10, the bar's left
    // share is 0.4 and its middle share 0.1.
    usageBar.setUsage(totalMem, usedMem, junkMem);
    usedMemoryText.setText(getContext().getString(R.string.tit_used_size_unit,
        StorageUtils.formatSize(getContext(), usedMem)));
    junkText.setText(getContext().getString(R.string.tit_junk_size_unit,
        StorageUtils.formatSize(getContext(), junkMem)));
  }

  public void setLoading(boolean loading)
  {
    // INVISIBLE rather than GONE keeps both views' space, so the row does not jump while loading.
    progressBar.setVisibility(loading? VISIBLE : INVISIBLE);
    usageBar.setVisibility(loading? INVISIBLE : VISIBLE);
  }

  public void showSampleBar()
  {
    usageBar.setInactiveColor();
    // 5, 2 and 0 give ratios 0.4 and 0, so the placeholder shows only the left segment.
    usageBar.setUsage(5, 2, 0);
  }
}
