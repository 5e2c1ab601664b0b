/*
 * Application start-up: registers crash reporting, creates the analytics tracker kept in
 * globalTracker, and sets the attribution and push configuration keys. It then runs Parse setup
 * and one more SDK init on a background AsyncTask, so onCreate returns without waiting for them.
 * The class also holds a process-wide startupAdshown flag, which is false until it is set.
 */
package com.jalverel.cleandroid;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.elrenor.winback.Winback;
import com.appsflyer.AppsFlyerLib;
import com.batch.android.Batch;
import com.batch.android.Config;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;
import com.parse.ParseInstallation;

import io.fabric.sdk.android.Fabric;

public class CDApplication extends ApplicationCleanApp{

	
	private Tracker globalTracker;
	public static final String QUETTRA_SOURCE_ID = "QUETTRA_SOURCE_ID_PLACEHOLDER";	
	Context cont;
	Application application;
	private boolean startupAdshown = false;
	
	public Tracker getGlobalTracker() { return globalTracker; }
	
	public boolean isStartupAdshown() {
		return startupAdshown;
	}

	public void setStartupAdshown(boolean startupAdshown) {
		this.startupAdshown = startupAdshown;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		cont = this;
		application = this;
		
		Fabric.with(this, new Crashlytics());
		
		
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		// The tracker's settings come from the global_traker XML resource, and locally queued hits
		// are dispatched right away.
		globalTracker = analytics.newTracker(R.xml.global_traker);
        globalTracker.enableAdvertisingIdCollection(true);
		analytics.dispatchLocalHits();
        
		AppsFlyerLib.setAppsFlyerKey("APPSFLYER_KEY_PLACEHOLDER");
		
		Batch.setConfig(new Config("BATCH_API_KEY_PLACEHOLDER"));

		new AsyncTask<Void, Void, Void>() {
			@Override
            protected Void doInBackground(Void... params) {
				// Each init has its own catch of Throwable, so a failure in Parse setup does not
				// skip the next init, and no error reaches the caller.
				try{
					// Init Parse
					Parse.enableLocalDatastore(cont);
					Parse.initialize(cont, "PARSE_APPLICATION_ID_PLACEHOLDER", "PARSE_CLIENT_KEY_PLACEHOLDER");
					ParseInstallation.getCurrentInstallation().saveInBackground();
				}catch (Throwable t)
				{
					
				}
				try{
					//Init Winback
					Winback.init(cont);
				}catch (Throwable t)
				{
					
				}
				return null;
			}
		}.execute();
	}
	
}
