/*
 * Waits for an activity to resume so the EULA popup can be shown there. On resume it asks
 * EulaPopupManager.tryPresentPopup to present the popup; if that reports CANT_PRESENT it binds the
 * popup to that activity and hands it, with the callback, to access$1700. On API 14 and later it
 * then unregisters itself from the application, so only one resume is handled. The other lifecycle
 * methods do nothing.
 */
package net.dravefen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import net.dravefen.core.async.SuccessCallback;
import net.dravefen.core.ui.EulaPopup;

final class EulaPopupManager$3
		implements Application.ActivityLifecycleCallbacks {
	/**
	 * forceShow goes to tryPresentPopup; context is used only to reach the Application for
	 * unregistering.
	 */
	EulaPopupManager$3(EulaPopup paramEulaPopup, boolean paramBoolean,
			SuccessCallback paramCallback, Context paramContext) {
		this.popup = paramEulaPopup;
		this.forceShow = paramBoolean;
		this.callback = paramCallback;
		this.context = paramContext;
	}

	public final void onActivityResumed(Activity paramActivity) {
		if (EulaPopupManager
				.tryPresentPopup(paramActivity, this.popup, this.forceShow)
				.equals(EulaPopupManager.PopupState.CANT_PRESENT)) {
			this.popup.setActivity(paramActivity);
			EulaPopupManager.access$1700(paramActivity, this.popup,
					this.callback);
		}
		if (Build.VERSION.SDK_INT >= 14) {
			((Application) this.context.getApplicationContext())
					.unregisterActivityLifecycleCallbacks(this);
		}
	}

	public final void onActivityCreated(Activity paramActivity,
			Bundle paramBundle) {
	}

	public final void onActivityDestroyed(Activity paramActivity) {
	}

	public final void onActivityPaused(Activity paramActivity) {
	}

	public final void onActivitySaveInstanceState(Activity paramActivity,
			Bundle paramBundle) {
	}

	public final void onActivityStarted(Activity paramActivity) {
	}

	public final void onActivityStopped(Activity paramActivity) {
	}

	private EulaPopup popup;
	private boolean forceShow;
	private SuccessCallback callback;
	private Context context;
}
