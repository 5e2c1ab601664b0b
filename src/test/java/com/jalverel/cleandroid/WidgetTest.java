/*
 * Tests the home-screen widget: creates it through the AppWidgetManager shadow, presses each
 * button on its inflated view, and checks which service or activity the broadcast receiver
 * started. A blank broadcast must open the main screen.
 */
package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	final Application app = RuntimeEnvironment.getApplication();

	/** Each of the widget's four buttons reaches AllWidgetIntentReceiver and starts its part. */
	@Test
	public void buttonsStartCleanBoostGamePopupAndMainScreen() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Robolectric inflates the widget layout, so the button views can be clicked directly.
		int id = widgets.createWidget(AllWidget.class, R.layout.allwidget_layout);
		View widget = widgets.getViewFor(id);

		press(widget, R.id.widget_button_clean);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ServiceClean.class.getName(), service.getComponent().getClassName());
		// The clean service is told it came from the widget.
		assertEquals(true, service.getBooleanExtra("isfromwidget", false));

		press(widget, R.id.widget_button_boost);
		assertEquals(ServiceBoost.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		press(widget, R.id.widget_button_game);
		assertEquals(GameBoosterDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		press(widget, R.id.widget_button_home);
		assertEquals(CleandroidMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** A broadcast without an action opens the main screen instead of failing. */
	@Test
	public void noActionOpensMainScreen() {
		// Calls the receiver directly with an intent that has no action.
		new AllWidgetIntentReceiver().onReceive(app, new Intent());
		assertEquals(CleandroidMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	static void press(View widget, int buttonId) {
		View button = widget.findViewById(buttonId);
		// A missing button fails here clearly, not with a NullPointerException.
		assertNotNull(button);
		button.performClick();
		// Lets the posted broadcast reach the receiver before the test checks what it started.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
