/*
 * Drives a cleaner panel inside a given container: it binds child views by id, loads two
 * animations, and exposes state methods the caller switches between, idle, calculating, cleaning,
 * cleanable and all clean. showAllClean posts resetToIdle on a new Handler after five seconds, so
 * it must run on a thread with a Looper. The Allow button opens SettPreference only when the
 * storage permission check passes, and setActiveState swaps between the active and disabled
 * layouts.
 */
package com.jalverel.cleandroid.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalverel.cleandroid.R;
import com.jalverel.cleandroid.SettPreference;

import app.cache.clean.PermissionHelper;
import app.cache.clean.StorageUtils;

public class CleanerView {

  private View progressView;

  private ImageView cleanerIcon, cleanerButtonIcon;

  private Context context;

  private TextView titleText, subtitleText, descriptionText;
  private Button actionButton;

  private ViewGroup container;


  /**
   * Five seconds, the time the all-clean look stays before showAllClean's posted resetToIdle runs.
   */
  private static final int DELAY_BEFORE_RESET_MS = 5000;

  /**
   * Equals Animation.REVERSE, so blinkText alternates between fading in and fading out.
   */
  private static final int REPEAT_MODE_REVERSE = 2;

  private static final int ANIMATION_DURATION_MS = 1000;


  /**
   * Shown in the subtitle through showSavedSpace(true).
   */
  private long savedBytes;
  private long totalBytes;
  /**
   * Controls whether setCleanable(false) also blinks the title.
   */
  private boolean pulseEnabled;

  private Animation zoomInAnimation, zoomRotateAnimation;
  private LinearLayout activeStateLayout, disabledStateLayout;



  /**
   * With saved false the text is left as it is and only made visible; after showCleaning it is
   * null, so the subtitle shows empty.
   */
  private void showSavedSpace(boolean saved) {
    if(saved)
      subtitleText.setText(context.getString(R.string.view_cleaner_save, StorageUtils.formatSize(context, savedBytes)));
    subtitleText.setVisibility(View.VISIBLE);
  }


  /**
   * bindViews and loadAnimations must run before anything touches the views or animations, since
   * all of them are null until then.
   */
  public CleanerView(Activity activity, ViewGroup container) {
    this.container = container;
    this.context = activity;
    bindViews();
    loadAnimations();
    progressView.setVisibility(View.INVISIBLE);

    actionButton.setOnClickListener(view -> {
      if (PermissionHelper.checkStoragePermission(activity))
        context.startActivity(new Intent(context, SettPreference.class));
    });
  }

  private void bindViews() {
    progressView = container.findViewById(R.id.progressBarCleaner);
    cleanerIcon = (ImageView) container.findViewById(R.id.imageCleaner);
    cleanerButtonIcon = (ImageView) container.findViewById(R.id.imageCleanerButton);
    titleText = (TextView) container.findViewById(R.id.textCleanerPrimary);
    subtitleText = (TextView) container.findViewById(R.id.textCleanerSecondary);
    actionButton = (Button) container.findViewById(R.id.buttonAllow);
    disabledStateLayout = (LinearLayout) container.findViewById(R.id.linearDisableState);
    activeStateLayout = (LinearLayout) container.findViewById(R.id.linearActiveState);
    descriptionText = (TextView) container.findViewById(R.id.textDescription);
  }

  private void loadAnimations() {
    zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
    zoomRotateAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_in_and_rotate);


  }

  /**
   * The layout params rebuilt here undo showAllClean: the icon goes back to horizontal centering
   * with its top margin and the title's top margin returns to 0. clearAnimation stops the zoom
   * animations.
   */
  public void resetToIdle() {
    cleanerIcon.setImageResource(R.drawable.ic_cleaner_icon_green);
    cleanerButtonIcon.setImageResource(R.drawable.ic_task_clean_btn_background);
    progressView.setVisibility(View.INVISIBLE);
    subtitleText.setText(null);
    // These fresh params replace whatever the icon had, so any earlier layout rules other than
    // CENTER_HORIZONTAL are dropped.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.view_cleaner_clean_image_margin_top);
    cleanerIcon.setLayoutParams(params);

    LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    textParam.topMargin = 0;
    titleText.setLayoutParams(textParam);

    cleanerIcon.clearAnimation();
    cleanerButtonIcon.clearAnimation();
  }


  public void showCalculating() {
    cleanerIcon.setImageResource(R.drawable.ic_cleaner_gray);
    cleanerButtonIcon.setImageResource(R.drawable.ic_clean_gray_background);
    titleText.setText(R.string.view_cleaner_calculating);
    subtitleText.setText(null);
  }

  public void showCleaning() {
    titleText.setText(context.getString(R.string.view_cleaner_cleaning));
    subtitleText.setText(null);
    cleanerIcon.setImageResource(R.drawable.ic_task_clean);
    progressView.setVisibility(View.VISIBLE);
    // Removes the button icon's listener so taps during cleaning do nothing; resetToIdle does not
    // restore it, so setButtonClickListener must be called again.
    container.findViewById(R.id.imageCleanerButton).setOnClickListener(null);
  }

  public void blinkText() {
    // Alpha goes from 0.2 to 1.0 over 1000 ms. A repeat count of 2 in reverse mode gives three
    // passes, fade in, fade out, fade in, about three seconds in all, ending fully opaque.
    Animation anim = new AlphaAnimation(0.2f, 1.0f);
    anim.setDuration(ANIMATION_DURATION_MS);
    anim.setRepeatMode(REPEAT_MODE_REVERSE);
    anim.setRepeatCount(2);
    titleText.startAnimation(anim);
  }


  public void showAllClean() {
    titleText.setText(context.getString(R.string.view_cleaner_all_clean));
    showSavedSpace(false);
    cleanerIcon.setImageResource(R.drawable.ic_heart);
    cleanerButtonIcon.setImageResource(R.drawable.ic_rays);
    cleanerIcon.startAnimation(zoomInAnimation);
    cleanerButtonIcon.startAnimation(zoomRotateAnimation);
    progressView.setVisibility(View.INVISIBLE);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    cleanerIcon.setLayoutParams(params);
    LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    textParam.topMargin = context.getResources().getDimensionPixelSize(R.dimen.view_cleaner_clean_text_margin_top);
    titleText.setLayoutParams(textParam);
    // The posted reset holds this view and runs after 5000 ms even if another state was shown in
    // between.
    new Handler().postDelayed(CleanerView.this::resetToIdle, DELAY_BEFORE_RESET_MS);
  }

  public void showCleanedState() {
    showAllClean();
  }

  public void setButtonClickListener(View.OnClickListener listener) {
    cleanerButtonIcon.setOnClickListener(listener);
  }

  public void showActivateOptions() {
    setActiveState(false);
    descriptionText.setText(R.string.view_cleaner_activate_options);
    actionButton.setText(R.string.view_cleaner_button_activate);

  }

  public void performButtonClick() {
    // Fires whatever listener setButtonClickListener set, without a touch; it does nothing if none
    // is set.
    cleanerButtonIcon.callOnClick();
  }

  public void setCleanable(boolean value) {
    // false shows the red icon and the tap-to-clean prompt, blinking when pulse is enabled; true
    // shows the green icon with the all-clean text and clears the subtitle.
    if (!value) {
      cleanerIcon.setImageResource(R.drawable.ic_cleaner_icon_red);
      cleanerButtonIcon.setImageResource(R.drawable.ic_task_clean_btn_background);
      titleText.setText(R.string.view_cleaner_tap_to_clean);
      if (pulseEnabled)
        blinkText();
    } else {
      cleanerIcon.setImageResource(R.drawable.ic_cleaner_icon_green);
      cleanerButtonIcon.setImageResource(R.drawable.ic_task_clean_btn_background);
      titleText.setText(context.getString(R.string.view_cleaner_all_clean));
      subtitleText.setText(null);
    }
  }

  public void setPulseEnabled(boolean enabled) {
    pulseEnabled = enabled;
  }

  public void setTotalBytes(long bytes) {
    totalBytes = bytes;
  }

  public void setSavedBytes(long bytes) {
    // Storing the count also shows the saved-space subtitle at once.
    savedBytes = bytes;
    showSavedSpace(true);
  }

  public void setActiveState(boolean flag) {
    // INVISIBLE keeps the hidden layout's space, so the panel does not change size when the state
    // flips.
    activeStateLayout.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    disabledStateLayout.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
  }


}
