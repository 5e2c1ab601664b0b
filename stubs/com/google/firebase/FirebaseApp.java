// Stand-in for the Firebase app (com.google.firebase:firebase-common), which no registry serves here. It only keeps
// the application context that the other Firebase stand-ins read from; there is no project, key or server.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

	private static FirebaseApp instance;
	private final Context context;

	private FirebaseApp(Context context) {
		this.context = context;
	}

	/**
	 * Always makes an app here. The real call returns null when the resources hold no Firebase
	 * options.
	 */
	public static synchronized FirebaseApp initializeApp(Context context) {
		if (instance == null) {
			instance = new FirebaseApp(context.getApplicationContext());
		}
		return instance;
	}

	public static synchronized FirebaseApp getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Default FirebaseApp is not initialized");
		}
		return instance;
	}

	public Context getApplicationContext() {
		return context;
	}
}
