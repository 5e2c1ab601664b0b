/*
 * Builds the home-screen widget with four buttons, clean, boost, game and home. Each button is
 * bound to a broadcast PendingIntent whose action names that button, and AllWidgetIntentReceiver
 * tests for those same action strings. The finished RemoteViews replaces the layout of every
 * instance of this provider.
 */
package com.jalverel.cleandroid;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class AllWidget extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews model = new RemoteViews(context.getPackageName(), R.layout.allwidget_layout);
		model.setOnClickPendingIntent(R.id.widget_button_clean, buildButtonPendingIntent(R.id.widget_button_clean, context));
		model.setOnClickPendingIntent(R.id.widget_button_boost, buildButtonPendingIntent(R.id.widget_button_boost, context));
		model.setOnClickPendingIntent(R.id.widget_button_game, buildButtonPendingIntent(R.id.widget_button_game, context));
		model.setOnClickPendingIntent(R.id.widget_button_home, buildButtonPendingIntent(R.id.widget_button_home, context));
		pushWidgetUpdate(context, model);
	}

	/**
	 * An id outside the four buttons leaves the intent with no action.
	 */
	public static PendingIntent buildButtonPendingIntent(int buttonId, Context context) {
		// broadcast carrying the action of the pressed button
		Intent intent = new Intent();

		switch (buttonId) {
		case R.id.widget_button_clean:
			intent.setAction("com.jalverel.cleandroid.intent.action.CLEAN");
			break;
		case R.id.widget_button_boost:
			intent.setAction("com.jalverel.cleandroid.intent.action.BOOST");
			break;
		case R.id.widget_button_game:
			intent.setAction("com.jalverel.cleandroid.intent.action.GAME");
			break;
		case R.id.widget_button_home:
			intent.setAction("com.jalverel.cleandroid.intent.action.HOME");
			break;
		}
		// All four share request code 0. Their different actions still keep them as separate
		// PendingIntents, and FLAG_UPDATE_CURRENT reuses a matching one instead of adding a new
		// one.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

	}

	/**
	 * Updates every placed instance of this provider through its ComponentName, not only the
	 * appWidgetIds passed to onUpdate.
	 */
	public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
		ComponentName myWidget = new ComponentName(context, AllWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(myWidget, remoteViews);
	}

}
