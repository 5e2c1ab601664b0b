package com.jalverel.cleandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program on Robolectric's device (there is no phone): the app from the manifest, the
 * launcher screen or -Dactivity=, or a broadcast of -Daction=; taps the views named in -Dclick=
 * (resource id names, comma separated; "back" presses Back, "home" the action bar's Up/Home),
 * then prints what the window shows and writes target/screen.png. -Dservice= (a full class name) starts
 * a service instead, with -Daction as its intent's action.
 * Run: mvn -B -q test -Dtest=Launch [-Dactivity=TrashStandardActivity] [-Dclick=id_button_trash]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone, the size of the screenshot
@LooperMode(LooperMode.Mode.PAUSED)
public class Launch {

	Activity current;

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Device.seed();
		String action = System.getProperty("action", "");
		String service = System.getProperty("service", "");
		if (!service.isEmpty()) {
			startService(service, action);
			return;
		}
		if (!action.isEmpty()) {
			app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
			settle();
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null)
				start(started);
			else
				System.out.println("broadcast " + action + " sent; started service: " + shadowOf(app).peekNextStartedService());
			for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
				System.out.println("notification:");
				CharSequence text = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
				if (text != null)
					System.out.println(" " + text);
				else if (n.contentView != null)
					print(n.contentView.apply(app, new FrameLayout(app)), "");
			}
			for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
				System.out.println("alarm at " + new Date(a.getTriggerAtMs()) + ": " + shadowOf(a.operation).getSavedIntent().getAction());
		} else {
			String name = System.getProperty("activity", "CleandroidMain");
			start(new Intent().setClassName(app, name.contains(".") ? name : app.getPackageName() + "." + name));
		}
		for (String click : System.getProperty("click", "").split(",")) {
			if (click.trim().isEmpty())
				continue;
			tap(click.trim());
			settle();
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null && started.getComponent() != null
					&& started.getComponent().getPackageName().equals(app.getPackageName()))
				start(started);
			else if (started != null)
				System.out.println("started: " + started);
		}
		settle();
		if (current == null)
			return;
		View root = window();
		print(root, "");
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		screenshot(root);
	}

	/** Starts a service as Android does (with -Daction as its intent's action); prints the windows it adds and its toast. */
	void startService(String name, String action) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(action.isEmpty() ? null : action).setClassName(app, name);
		System.out.println("service: " + name);
		@SuppressWarnings("unchecked")
		Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(name);
		Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // a window shows before a timer takes it down
		java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
		for (View window : windows)
			print(window, "");
		if (!windows.isEmpty())
			screenshot(windows.get(windows.size() - 1));
		settle();
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	void start(Intent intent) throws Exception {
		if (current != null)
			current.getWindow().getDecorView().setVisibility(View.GONE);
		System.out.println("screen: " + intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		current = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
	}

	/** Lets the worker threads and the main looper run until the screen is quiet. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	View window() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			return d.getWindow().getDecorView();
		return current.getWindow().getDecorView();
	}

	void tap(String name) {
		System.out.println("tap: " + name);
		if (name.equals("back")) {
			current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return;
		}
		if (name.equals("home")) {
			shadowOf(current).clickMenuItem(android.R.id.home);
			return;
		}
		int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
		if (id == 0)
			id = current.getResources().getIdentifier(name, "id", "android");
		View v = window().findViewById(id);
		if (v == null)
			v = current.getWindow().getDecorView().findViewById(id);
		if (v == null)
			throw new IllegalArgumentException("no view with id " + name + " on the screen");
		v.performClick();
	}

	static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + ((TextView) v).getText());
		if (v instanceof ProgressWheel)
			System.out.println(indent + "(gauge) " + ReflectionHelpers.getField(v, "text"));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + " ");
	}

	static void screenshot(View root) throws Exception {
		int w = root.getResources().getDisplayMetrics().widthPixels, h = root.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File(System.getProperty("screen", "target/screen.png"));
		out.getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}
}
