/*
 * Singleton entry of the utilities, called from Java through its JvmStatic members. A request
 * stores the caller's callback, opens the system accessibility settings and then shows the hint
 * over them; notifyHintCallback later hands control back to the stored callback.
 */
package app.clearbrowser

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.clearbrowser.callback.ActionCallback
import app.clearbrowser.callback.ExceptionHandler
import app.clearbrowser.callback.PopupCallback
import com.taltatix.utilslib.activities.AccessibilityHintActivity
import com.taltatix.utilslib.interfaces.IAccessibilityHintAppearanceParams

/**
 * Entry of the utilities: errors go to the app's handler; opens the system's accessibility
 * settings with the hint over them and tells the hint's callback when the user closes it.
 */
object UtilsManager {
    /** Told about the popups' buttons. */
    @JvmStatic
    var mainListener: PopupCallback? = null

    /**
     * Only the latest request's callback is kept; a new request replaces it.
     */
    private var hintCallback: ActionCallback? = null

    @JvmStatic
    fun init(context: Context, handler: ExceptionHandler) {
        ErrorReporter.handler = handler
    }

    @JvmStatic
    fun openAccessibilitySettingsWithHint(context: Context, params: IAccessibilityHintAppearanceParams, callback: ActionCallback) {
        hintCallback = callback
        try {
            // NEW_TASK lets a context that is not an activity start the screen.
            context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            AccessibilityHintActivity.showAccessibilityHint(context, params)
        } catch (e: ActivityNotFoundException) {
            // When either activity cannot be found, the rest is skipped and the error is reported;
            // the stored callback is not called from here.
            ErrorReporter.report(e)
        }
    }

    @JvmStatic
    fun requestAccessibility(context: Context, params: IAccessibilityHintAppearanceParams, callback: ActionCallback) {
        openAccessibilitySettingsWithHint(context, params, callback)
    }

    @JvmStatic
    fun notifyHintCallback() {
        hintCallback?.onAction()
    }
}
