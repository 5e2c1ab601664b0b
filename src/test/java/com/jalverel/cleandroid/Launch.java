/*
 * Drives the app on Robolectric's simulated device from system properties and prints what a user
 * would see. launch picks one of three starts: a service, a broadcast, or a screen. It then runs
 * each requested tap, letting time pass with settle and catching up with follow. Last it prints
 * the window, toast, notifications and alarms, and saves a screenshot. start and follow share
 * screens and current: start pushes and focuses a new top screen, and follow pops finished screens
 * and resumes the one exposed. The main looper is paused, so nothing posted runs until settle
 * advances its clock.
 */
package com.jalverel.cleandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program on Robolectric's device (there is no phone): the app from the manifest, the
 * launcher screen or -Dactivity=, or a broadcast of -Daction= (with -Ddata=, to -Dreceiver=) and the
 * services it starts; taps the views named in -Dclick= (resource id names, comma separated; "back"
 * presses Back, "home" the action bar's Up/Home; see tap for the others), then prints what the
 * window shows, the notifications and alarms, and writes target/screen.png. -Dservice= (a full class
 * name) starts a service instead, with -Daction as its intent's action.
 * Run: mvn -B -q test -Dtest=Launch [-Dactivity=TrashStandardActivity] [-Dclick=id_button_trash]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone, the size of the screenshot
@LooperMode(LooperMode.Mode.PAUSED)
public class Launch {

	/**
	 * The one application instance that every intent, service and shadow lookup below goes
	 * through.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	/** The screens started, the top one first. */
	final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
	/**
	 * The activity of screens' top entry, or null once every screen has finished; start and follow
	 * keep it in step with screens.peek().
	 */
	Activity current;

	@Test
	public void launch() throws Exception {
		// Runs before any component is created, so everything started below sees the device state
		// it sets up.
		Device.seed();
		if (System.getProperty("accessibility", "").equals("on")) // as a user turns it on in the system's settings
			Device.enableAccessibility(com.jalverel.cleandroid.cleaning.deep.AccessibilityWrapper.class);
		String action = System.getProperty("action", ""), data = System.getProperty("data", ""), receiver = System.getProperty("receiver", "");
		String service = System.getProperty("service", "");
		// The service path returns at once: it runs no clicks and prints no notifications or
		// alarms.
		if (!service.isEmpty()) {
			startService(service, action);
			return;
		}
		if (!action.isEmpty() || !receiver.isEmpty()) {
			// Empty properties become null rather than empty strings, so -Dreceiver=X alone gives
			// an intent with no action and no data, addressed only by class.
			Intent intent = new Intent(action.isEmpty() ? null : action, data.isEmpty() ? null : Uri.parse(data));
			if (!receiver.isEmpty())
				intent.setClassName(app, name(receiver));
			// A plain action goes through the normal package broadcast. With data or a receiver,
			// each receiver the package manager resolves is instantiated and its onReceive is
			// called directly on this thread.
			if (data.isEmpty() && receiver.isEmpty())
				app.sendBroadcast(intent.setPackage(app.getPackageName()));
			else // as the system does: to each receiver that the manifest declares for it
				for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0))
					((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, intent);
			System.out.println("broadcast: " + describe(intent));
			// The broadcast may have started services or a screen, so time passes first and then
			// follow runs them.
			settle();
			follow();
		} else {
			// With no action or receiver given, the screen opened is -Dactivity, or CleandroidMain
			// by default; name adds the package to short names.
			start(new Intent().setClassName(app, name(System.getProperty("activity", "CleandroidMain"))));
		}
		// An unset property splits to a single empty string, and "a,,b" has an empty middle entry;
		// both are skipped.
		for (String click : System.getProperty("click", "").split(",")) {
			if (click.trim().isEmpty())
				continue;
			tap(click.trim());
			// 30 steps of 50 ms move the clock 1.5 s, so a second Back still falls inside the 3 s
			// window. Other taps move it 6 s.
			settle(click.trim().equals("back") ? 50 : 200); // two Backs within the main screen's 3 s exit window
			follow();
		}
		settle();
		// window prefers a dialog that is still showing over the top screen.
		View root = current == null ? null : window();
		if (root != null)
			print(root, "");
		else
			System.out.println("no screen open");
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			System.out.println("notification: " + shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText());
			CharSequence big = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
			// The big text is printed only when it adds something beyond the content text.
			if (big != null && !big.toString().equals(String.valueOf(shadowOf(n).getContentText())))
				System.out.println(" " + big);
			if (n.contentView != null) // a notification of its own layout
				print(n.contentView.apply(app, new FrameLayout(app)), " ");
		}
		// RTC alarms are measured against the wall clock and the other types against elapsed
		// realtime. A trigger 90 000 ms ahead prints round(1.5) = 2 min.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			System.out.println("alarm: " + shadowOf(a.operation).getSavedIntent().getComponent().getShortClassName() + " in "
					+ Math.round((a.triggerAtTime - (a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP
							? System.currentTimeMillis() : SystemClock.elapsedRealtime())) / 60000.0) + " min"); // the wall clock's or elapsed time
		// The screenshot comes last, so it shows the final state after every tap and settle.
		if (root != null)
			screenshot(root);
	}

	/** Starts a service as Android does (with -Daction as its intent's action); prints the windows it adds and its toast. */
	void startService(String name, String action) throws Exception {
		// With no -Daction the intent carries a null action and only the class name.
		Intent intent = new Intent(action.isEmpty() ? null : action).setClassName(app, name);
		System.out.println("service: " + name);
		@SuppressWarnings("unchecked")
		Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
		// The service is created, then given one start command with flags 0 and start id 1, as the
		// system would deliver it.
		Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // a window shows before a timer takes it down
		// Windows a service adds go straight to the window manager, so they are read from
		// Robolectric's window manager shadow rather than from an activity.
		List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		for (View window : windows)
			print(window, "");
		// The last window added is the topmost one, so that is the one photographed.
		if (!windows.isEmpty())
			screenshot(windows.get(windows.size() - 1));
		// Time passes only after printing, so a toast shown later, for example when a timer closes
		// the window, is still reported.
		settle();
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** An intent with its data written out (Intent.toString hides it). */
	static String describe(Intent intent) {
		return intent + (intent.getData() != null ? " " + intent.getDataString() : "");
	}

	/**
	 * A name containing a dot is taken as a full class name. Otherwise the app package is
	 * prefixed, so "About" becomes "<package>.About".
	 */
	String name(String cls) {
		return cls.contains(".") ? cls : app.getPackageName() + "." + cls;
	}

	/**
	 * The old top is set to GONE, which makes print and views skip it, then paused and unfocused,
	 * much as a covered screen would be.
	 */
	void start(Intent intent) throws Exception {
		if (current != null) {
			current.getWindow().getDecorView().setVisibility(View.GONE);
			screens.peek().pause().windowFocusChanged(false);
		}
		System.out.println("screen: " + intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup runs the whole create to resume sequence. push puts the controller at the head,
		// where peek finds it.
		screens.push(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true)); // the top screen has the focus
		current = screens.peek().get();
		settle();
	}

	/**
	 * After a step, as Android goes on: runs the services started, opens the screen started, and
	 * lets the screens that finished go, resuming the one left on top.
	 */
	@SuppressWarnings("unchecked")
	void follow() throws Exception {
		// Every queued service start is drained, settling after each one, so services that one
		// service starts in turn are run as well.
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; settle()) {
			System.out.println("service: " + s.getComponent().getClassName());
			Robolectric.buildService((Class<? extends Service>) Class.forName(s.getComponent().getClassName()), s).create().startCommand(0, 1);
		}
		// Only one started activity is taken per call. Explicit intents into this package open a
		// screen; implicit or foreign ones are only printed.
		Intent started = shadowOf(app).getNextStartedActivity();
		if (started != null && started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName()))
			start(started);
		else if (started != null)
			System.out.println("started: " + describe(started));
		ActivityController<? extends Activity> top = screens.peek();
		// The loop walks over a copy because screens is changed inside it.
		for (ActivityController<? extends Activity> s : new ArrayList<ActivityController<? extends Activity>>(screens))
			if (s.get().isFinishing()) {
				// A result is printed only when the screen set something other than the default: a
				// code other than CANCELED, or a result intent.
				if (shadowOf(s.get()).getResultCode() != Activity.RESULT_CANCELED || shadowOf(s.get()).getResultIntent() != null)
					System.out.println("result: " + shadowOf(s.get()).getResultCode());
				(s == screens.peek() ? s.pause() : s).stop().destroy();
				screens.remove(s);
			}
		current = screens.isEmpty() ? null : screens.peek().get();
		// top is read after any new screen is pushed, so this branch runs only when the old top
		// finished and a lower screen is now exposed.
		if (current != null && screens.peek() != top) {
			current.getWindow().getDecorView().setVisibility(View.VISIBLE);
			screens.peek().resume().windowFocusChanged(true);
			settle();
		}
	}

	/** Lets the worker threads and the main looper run until the screen is quiet. */
	static void settle() throws InterruptedException {
		settle(200);
	}

	/** 30 steps of the main looper's clock, each of the given milliseconds. */
	static void settle(long step) throws InterruptedException {
		// idleFor moves the paused looper's clock, and the real 50 ms sleep lets worker threads
		// post their results. The total is 1.5 s of real time per settle.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	/**
	 * Requires current to be non-null; launch checks this before calling it.
	 */
	View window() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			return d.getWindow().getDecorView();
		return current.getWindow().getDecorView();
	}

	/**
	 * Also: "list:N" the Nth row of the list shown, "tab:N" the Nth tab, "menu:NAME" the options
	 * menu's item titled by string NAME, "swipe:ID:ROW:DX" drags a row of list ID by DX pixels,
	 * "ID@N" the Nth view with id ID, "pref:KEY" a settings row, "wait:S" S seconds (rows count from 0).
	 */
	void tap(String name) throws Exception {
		System.out.println("tap: " + name);
		// name is split on ':' and '@': "swipe:id_list:2:-300" gives [swipe, id_list, 2, -300] and
		// "id_x@1" gives [id_x, 1]. "back" and "home" are matched on the whole name.
		String[] arg = name.split("[:@]");
		if (name.equals("back")) {
			current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (name.equals("home")) {
			shadowOf(current).clickMenuItem(android.R.id.home);
		} else if (arg[0].equals("list")) {
			// The first shown ListView is used. A row number becomes a child index by subtracting
			// the first visible position, so row 5 with 3 first gives child 2. An off-screen row
			// is null and falls back to performItemClick.
			ListView list = (ListView) views(window(), ListView.class, 0).get(0);
			View row = list.getChildAt(Integer.parseInt(arg[1]) - list.getFirstVisiblePosition());
			if (row != null && row.hasOnClickListeners()) // a row that handles its own taps
				row.performClick();
			else
				list.performItemClick(null, Integer.parseInt(arg[1]), list.getItemIdAtPosition(Integer.parseInt(arg[1])));
		} else if (arg[0].equals("tab")) {
			((TabWidget) views(window(), TabWidget.class, 0).get(0)).getChildTabViewAt(Integer.parseInt(arg[1])).performClick();
			// Time passes first so the tab switch is handled before each pager's scroll is
			// advanced by hand.
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			for (View pager : views(window(), ViewPager.class, 0)) // its page slides in as frames are drawn, which Robolectric doesn't do
				pager.computeScroll();
		} else if (arg[0].equals("menu") && !(current instanceof SherlockFragmentActivity)) { // AppCompat's action bar menu
			// NAME is a string resource name that is resolved to its text. Every item with that
			// title is tapped, and String.valueOf keeps a null title from throwing.
			android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) views(window(), androidx.appcompat.widget.Toolbar.class, 0).get(0)).getMenu();
			String title = current.getString(current.getResources().getIdentifier(arg[1], "string", current.getPackageName()));
			for (int i = 0; i < menu.size(); i++)
				if (title.equals(String.valueOf(menu.getItem(i).getTitle())))
					if (menu.getItem(i).getActionView() != null) // an item with an action view is tapped through it
						menu.getItem(i).getActionView().performClick();
					else
						menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
		} else if (arg[0].equals("menu")) {
			// A fresh menu is built and filled by the screen's own onCreateOptionsMenu. The item
			// is found by title, including in submenus, and clicked by id; a title that is not
			// found makes item return null and the call throw.
			Menu menu = new MenuBuilder(current);
			((SherlockFragmentActivity) current).onCreateOptionsMenu(menu);
			shadowOf(current).clickMenuItem(item(menu, current.getString(current.getResources().getIdentifier(arg[1], "string", current.getPackageName()))).getItemId());
		} else if (arg[0].equals("swipe")) {
			ListView list = (ListView) views(window(), null, id(arg[1])).get(0);
			View row = list.getChildAt(Integer.parseInt(arg[2]) - list.getFirstVisiblePosition());
			// The swipe starts at the list's horizontal centre and at the row's vertical middle.
			float x = list.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f, dx = Float.parseFloat(arg[3]);
			long t = SystemClock.uptimeMillis();
			// DOWN at x, a small move of dx/10, the full move, then UP. With x=360 and dx=-300 the
			// points are 360, 330, 60 and 60, 10 ms apart and sharing one down time.
			float[] xs = { x, x + dx / 10, x + dx, x + dx };
			int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
			for (int i = 0; i < 4; i++)
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], y, 0));
		} else if (arg[0].equals("pref")) {
			// The adapter item is compared by identity with the preference the key finds, and
			// every matching row is clicked.
			ListView list = ((PreferenceActivity) current).getListView();
			for (int i = 0; i < list.getCount(); i++)
				if (list.getItemAtPosition(i) == ((PreferenceActivity) current).findPreference(arg[1]))
					list.performItemClick(null, i, i);
		} else if (arg[0].equals("wait")) {
			// wait:2 gives 10 rounds of 200 ms on the clock plus 200 ms asleep, so both simulated
			// time and real time move 2 s.
			for (int i = 0; i < 5 * Integer.parseInt(arg[1]); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
				Thread.sleep(200);
			}
		} else {
			int at = arg.length > 1 ? Integer.parseInt(arg[1]) : 0;
			List<View> found = views(window(), null, id(arg[0]));
			// When index 0 is not found among the shown views, findViewById on the window is
			// tried, which also finds hidden views. A higher index that does not exist gives null.
			View v = at < found.size() ? found.get(at) : at > 0 ? null : window().findViewById(id(arg[0]));
			if (v == null && at == 0) // not in the dialog shown: the screen's under it
				v = current.getWindow().getDecorView().findViewById(id(arg[0]));
			if (v == null)
				throw new IllegalArgumentException("no view " + name + " on the screen");
			// p climbs the parent chain, and the loop ends once v has become the first clickable
			// ancestor or the chain runs out.
			for (View p = v; !v.isClickable() && p.getParent() instanceof View; ) // a finger's tap reaches the nearest clickable parent
				if ((p = (View) p.getParent()).isClickable())
					v = p;
			v.performClick();
		}
	}

	/**
	 * getIdentifier returns 0 when a name is missing, so the app's ids are tried before the
	 * platform's. A name in neither gives 0.
	 */
	int id(String name) {
		int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
		return id != 0 ? id : current.getResources().getIdentifier(name, "id", "android");
	}

	/** The views on the screen under v, in order, of the given class or else with the given id. */
	static List<View> views(View v, Class<?> cls, int id) {
		List<View> out = new ArrayList<View>();
		// cls null means matching by id. Only views that are shown and at least partly on screen
		// count, collected depth-first in pre-order.
		if ((cls != null ? cls.isInstance(v) : v.getId() == id) && v.isShown() && v.getGlobalVisibleRect(new Rect()))
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(views(((ViewGroup) v).getChildAt(i), cls, id));
		return out;
	}

	/** The menu's item (or a submenu's) with that title. */
	static MenuItem item(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			// A match found in a submenu is returned ahead of its parent's own title match.
			MenuItem it = menu.getItem(i), sub = it.hasSubMenu() ? item(it.getSubMenu(), title) : null;
			if (title.equals(String.valueOf(it.getTitle())) || sub != null)
				return sub != null ? sub : it;
		}
		return null;
	}

	static void print(View v, String indent) {
		// GONE and INVISIBLE both end the walk, so nothing beneath a hidden view is printed; each
		// level indents one more space.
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
		// The size comes from the display metrics, which the config qualifiers make 720x1280.
		int w = root.getResources().getDisplayMetrics().widthPixels, h = root.getResources().getDisplayMetrics().heightPixels;
		// It is measured and laid out explicitly because the root may never have been attached, as
		// with a service window or notification layout.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// -Dscreen overrides the output path, and its parent directories are created when missing.
		File out = new File(System.getProperty("screen", "target/screen.png"));
		out.getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}
}
