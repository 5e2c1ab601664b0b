/*
 * Shows a hint as an overlay window pinned to the bottom of the screen. Callers start it with
 * startUsageAccessHint, which packs a HintStyle into Intent extras and selects usage mode. They
 * can also use startHintService, which sends no extras and so shows the other layout.
 * onStartCommand, run on the main looper, takes down any hint still on screen, inflates the new
 * one, wraps it in a BackKeyLayout and adds that as the window. The hint leaves through
 * removeHintView, which animates it out, removes the window and stops the service, and the
 * non-usage hint also leaves on its own after five seconds.
 */
package com.taltatix.monitorsdk.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.jalverel.cleandroid.R;

import com.taltatix.monitorsdk.MonitorLogger;
import com.taltatix.monitorsdk.SettingsStore;
import com.taltatix.monitorsdk.m.HintStyle;

import remoteconfig.sdk.RemoteConfig;

public class UsageAccessHintService extends Service {

	private static final String TAG = UsageAccessHintService.class.getSimpleName();

	/**
	 * The inflated hint, whose parent, the BackKeyLayout, is the view added to the window manager.
	 */
	private View hintView;
	/**
	 * Auto-dismiss timer, set only for the non-usage hint.
	 */
	private CountDownTimer counter;

	private static final String EXTRA_BACKGROUND_COLOR = "key_extra_hint_background_color";
	private static final String EXTRA_MESSAGE_TEXT = "key_extra_hint_message_text";
	private static final String EXTRA_MESSAGE_COLOR = "key_extra_hint_message_color";
	private static final String EXTRA_BUTTON_TEXT = "key_extra_hint_button_text";
	private static final String EXTRA_BUTTON_BACKGROUND = "key_extra_hint_button_background";
	private static final String EXTRA_BUTTON_TEXT_COLOR = "key_extra_hint_button_text_color";
	private static final String EXTRA_START_MODE_USAGE = "key_extra_service_start_mode_usage";

	/**
	 * Time the non-usage hint stays before dismissing itself.
	 */
	private static final int HINT_TIMEOUT_MS = 5000;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered, so the service is used only through start and stop.
		return null;
	}

	@Override
	public void onDestroy() {
		// Stopping the service while a hint is up runs the slide-out animation.
		if (hintView != null)
			removeHintView();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		if (intent != null) {
			new Handler(getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						// Usage mode needs both extras present and the flag set, and
						// startHintService sends none, so it gets the other hint.
						boolean usageHint = intent.getExtras() != null && intent.getBooleanExtra(EXTRA_START_MODE_USAGE, false);

						// A hint still shown from an earlier start is taken down before the new one.
						if (counter != null) {
							counter.cancel();
							counter = null;
						}
						// The parent, not hintView, is removed because the parent is the view that
						// was added to the window.
						if (hintView != null && hintView.getParent() != null) {
							((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
									.removeViewImmediate((ViewGroup) hintView.getParent());
						}
						hintView = null;

						// setupHint must run before addView, since it assigns hintView.
						setupHint(intent.getExtras(), usageHint);

						FrameLayout layout = new BackKeyLayout(getApplicationContext());
						WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
						wm.addView(layout, createLayoutParams(usageHint));

						layout.addView(hintView);
					} catch (Exception e) {
						// Any failure here is only logged, so the call returns normally.
						MonitorLogger.logException(e);
					}
				}
			});
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private int getOverlayWindowType() {
		// Android O and later use TYPE_APPLICATION_OVERLAY, and older versions fall back to
		// TYPE_TOAST.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY: WindowManager.LayoutParams.TYPE_TOAST;
	}

	private WindowManager.LayoutParams createLayoutParams(boolean usageMode)
	{
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				getOverlayWindowType(),
				0,
				PixelFormat.TRANSLUCENT);

		params.gravity = Gravity.BOTTOM;

		// Usage mode dims the screen behind to half and leaves the window focusable, so it can
		// receive the back key.
		if (usageMode) {
			params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			params.dimAmount = 0.5f;
		}
		else {
			// Otherwise the window takes no key focus and lets touches outside it pass to the
			// windows below.
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		}

		return params;
	}

	public static void stopHint(Context context)
	{
		Intent intent = new Intent(context, UsageAccessHintService.class);
		// Stopping the service runs onDestroy, which starts the hint's removal.
		context.stopService(intent);
	}

	public static void startUsageAccessHint(Context context, HintStyle hintStyle)
	{
		Intent intent = new Intent(context, UsageAccessHintService.class);
		intent.putExtra(EXTRA_START_MODE_USAGE, true);
		intent.putExtra(EXTRA_BACKGROUND_COLOR, hintStyle.getBackgroundColor(context));
		intent.putExtra(EXTRA_MESSAGE_TEXT, hintStyle.getMessageText(context));
		intent.putExtra(EXTRA_MESSAGE_COLOR, hintStyle.getMessageColor(context));
		intent.putExtra(EXTRA_BUTTON_TEXT, hintStyle.getButtonText(context));
		intent.putExtra(EXTRA_BUTTON_BACKGROUND, hintStyle.getButtonBackground(context));
		intent.putExtra(EXTRA_BUTTON_TEXT_COLOR, hintStyle.getButtonTextColor(context));
		context.startService(intent);
	}

	private void removeHintView()
	{
		if (hintView == null) {
			return;
		}

		// Removal waits for the slide-out animation to end, and only then is the window removed,
		// hintView cleared and the service stopped.
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_to_bottom_transition);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// hintView may have been cleared while the animation ran, so it is checked again.
				if (hintView != null) {
					((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
							.removeViewImmediate((ViewGroup) hintView.getParent());
				}
				hintView = null;
				stopSelf();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		hintView.startAnimation(anim);
	}

	private void dismissHint()
	{
		// The timer is cancelled first so it cannot call dismissHint a second time.
		if (counter != null) {
			counter.cancel();
			counter = null;
		}
		removeHintView();
	}

	public static void startHintService(Context context)
	{
		Intent intent = new Intent(context, UsageAccessHintService.class);
		context.startService(intent);
	}

	private void setupHint(Bundle extras, boolean usageMode)
	{
		inflateHint(usageMode);
		if (usageMode)
			populateViews(extras);
	}

	private void inflateHint(boolean usageMode)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		// Passing no parent inflates the layout detached, and it is attached later through
		// BackKeyLayout.
		hintView = inflater.inflate(usageMode ? R.layout.popup_usage_access_permission : R.layout.popup_app_force_stop_hint, null);

		// Only the non-usage hint times out and dismisses on a tap on the view.
		if (!usageMode) {
			startDismissTimer();
			hintView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismissHint();
				}
			});
		}
	}

	private void startDismissTimer()
	{
		// The tick interval equals the duration, so only onFinish matters, and it fires after 5000
		// ms.
		counter = new CountDownTimer(HINT_TIMEOUT_MS, HINT_TIMEOUT_MS) { //msInFuture - The number of millis in the future, countDownInterval - The interval along the way to receive onTick(long)

			@Override
			public void onTick(long millisUntilFinished) {
				// Do nothing
			}

			@Override
			public void onFinish() {
				dismissHint();
			}
		}.start();
	}

	private void populateViews(Bundle extras)
	{
		// Each value prefers a RemoteConfig entry by key and falls back to the value carried in
		// the extras.
		hintView.findViewById(R.id.ll_popup_usage_perm_container).setBackgroundColor(
				RemoteConfig.getColor("droid_monitor_hint_background_color",
						extras.getInt(EXTRA_BACKGROUND_COLOR))
		);

		ImageView imageView = hintView.findViewById(R.id.iv_popup_usage_perm_hint);
		String url = RemoteConfig.getStringWithDefault("droid_monitor_hint_image_url", null);
		// The image is loaded only when RemoteConfig supplies a non-empty URL, and otherwise the
		// layout's own image stays.
		if (!TextUtils.isEmpty(url)) {
			Glide.with(this).load(url).into(imageView);
		}

		TextView message = hintView.findViewById(R.id.txt_popup_usage_perm_message);
		message.setText(RemoteConfig.getStringWithDefault("droid_monitor_hint_text", extras.getString(EXTRA_MESSAGE_TEXT)));

		message.setTextColor(RemoteConfig.getColor("droid_monitor_hint_text_color", extras.getInt(EXTRA_MESSAGE_COLOR)));

		Button enableBtn = hintView.findViewById(R.id.btn_popup_usage_perm_enable);
		enableBtn.setText(RemoteConfig.getStringWithDefault("droid_monitor_hint_button_text", extras.getString(EXTRA_BUTTON_TEXT)));

		GradientDrawable bg = new GradientDrawable();
		bg.setColor(RemoteConfig.getColor("droid_monitor_hint_button_color", extras.getInt(EXTRA_BUTTON_BACKGROUND)));
		// Button corners come from the usage_access_button_radius dimension, converted to pixels.
		bg.setCornerRadius(getApplicationContext().getResources().getDimensionPixelSize(R.dimen.usage_access_button_radius));
		enableBtn.setBackground(bg);

		enableBtn.setTextColor(RemoteConfig.getColor("droid_monitor_hint_button_text_color", extras.getInt(EXTRA_BUTTON_TEXT_COLOR)));
		enableBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sets the flag that SettingsStore.isUsagePermissionSettingsOpen later reads, then
				// dismisses the hint.
				SettingsStore.markUsagePermissionSettingsOpen(getApplicationContext());
				removeHintView();
				MonitorLogger.onUsageAccessEnableClicked(getApplicationContext());
			}
		});
		ImageView close = hintView.findViewById(R.id.iv_popup_usage_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MonitorLogger.onHintCloseClicked();
				removeHintView();
			}
		});
	}

	/**
	 * Window root that turns a back-key release into dismissing the hint, while the key-down event
	 * falls through to the default handling.
	 */
	private class BackKeyLayout extends FrameLayout {

		public BackKeyLayout(@NonNull Context context) {
			super(context);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					MonitorLogger.onHintBackPressed();
					removeHintView();
					return true;
				}
			}
			return super.dispatchKeyEvent(event);
		}
	}
}
