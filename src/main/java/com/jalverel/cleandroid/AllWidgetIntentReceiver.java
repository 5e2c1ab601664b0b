/*
 * Dispatches the widget's button broadcasts. CLEAN and BOOST start their services with an
 * "isfromwidget" extra set to true, and GAME opens GameBoosterDialog. Each branch then rebinds the
 * four buttons and pushes the layout to the widget again.
 */
package com.jalverel.cleandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class AllWidgetIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any action other than the first three, including HOME and none, opens the main screen.
		if ("com.jalverel.cleandroid.intent.action.CLEAN".equals(intent.getAction())) {
			Intent i = new Intent(context, ServiceClean.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("isfromwidget", true);
			context.startService(i);
			updateWidgetButtonListener(context);
		} else if ("com.jalverel.cleandroid.intent.action.BOOST".equals(intent.getAction())) {
			Intent i = new Intent(context, ServiceBoost.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("isfromwidget", true);
			context.startService(i);
			updateWidgetButtonListener(context);
		} else if ("com.jalverel.cleandroid.intent.action.GAME".equals(intent.getAction())) {
			Intent i = new Intent(context, GameBoosterDialog.class);
			// NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP reuses
			// an instance already in the task and drops the activities above it.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
			updateWidgetButtonListener(context);
		} else {
			Intent i = new Intent(context, CleandroidMain.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
			updateWidgetButtonListener(context);
		}
	}

	/**
	 * Must bind the same buttons as AllWidget.onUpdate, or a widget refreshed from here would lose
	 * the click handlers that are missing.
	 */
	private void updateWidgetButtonListener(Context context) {
		RemoteViews model = new RemoteViews(context.getPackageName(), R.layout.allwidget_layout);
		model.setOnClickPendingIntent(R.id.widget_button_clean, AllWidget.buildButtonPendingIntent(R.id.widget_button_clean, context));
		model.setOnClickPendingIntent(R.id.widget_button_boost, AllWidget.buildButtonPendingIntent(R.id.widget_button_boost, context));
		model.setOnClickPendingIntent(R.id.widget_button_game, AllWidget.buildButtonPendingIntent(R.id.widget_button_game, context));
		model.setOnClickPendingIntent(R.id.widget_button_home, AllWidget.buildButtonPendingIntent(R.id.widget_button_home, context));
		AllWidget.pushWidgetUpdate(context.getApplicationContext(), model);
	}
}
