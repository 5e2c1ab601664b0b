/*
 * Shows a full-screen accessibility hint made of an app icon, an optional animated GIF and a
 * title, all passed in as resource ids through intent extras. Remote-config text and colours are
 * then applied over them through ViewStyler. showAccessibilityHint builds the intent from an
 * IAccessibilityHintAppearanceParams and starts the activity in a new task after a 500 ms delay.
 * Tapping the button notifies UtilsManager and closes the screen, and the activity also finishes
 * itself on every pause.
 */
package com.taltatix.utilslib.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import remoteconfig.sdk.ViewStyler
import com.taltatix.utilslib.R
import app.clearbrowser.UtilsManager
import com.taltatix.utilslib.interfaces.IAccessibilityHintAppearanceParams
import app.popup.config.AccessibilityHintKey
import com.bumptech.glide.Glide

class AccessibilityHintActivity : AppCompatActivity() {

    private fun initViews() {
        // 0 is the default for a missing extra and is not a valid resource id, so it stands for
        // "not supplied" in all three reads.
        val appIconRes = intent.getIntExtra(BUNDLE_KEY_APP_ICON_RES_ID, 0)
        val hintGifRes = intent.getIntExtra(BUNDLE_KEY_HINT_GIF_RES_ID, 0)
        val hintTitleRes = intent.getIntExtra(BUNDLE_KEY_HINT_TITLE_TEXT_RES_ID, 0)
        findViewById<ImageView>(R.id.accessibilityHintAppIconImageView)
            .setImageResource(appIconRes)
        // Without a GIF id the Glide load is skipped, and the image view keeps what the layout
        // gives it.
        if (hintGifRes != 0) {
            Glide.with(this).asGif()
                .load(hintGifRes)
                .into(
                    findViewById<ImageView>(
                        R.id.accessibilityHintImageView
                    )
                )
        }
        // A missing title id sets null, which clears the title. getText keeps any styling in the
        // string resource.
        findViewById<TextView>(R.id.accessibilityHintTitleTextView)
            .text = if (hintTitleRes == 0) null else getText(hintTitleRes)
        // Runs after the resource values are set, so the remote-config values are applied on top
        // of them.
        setRemoteConfigValues()
        findViewById<Button>(R.id.accessibilityHintGotItButton)
            .setOnClickListener {
                // The callback is notified before finish, while this activity is still running.
                UtilsManager.notifyHintCallback()
                finish()
            }
    }

    private fun setRemoteConfigValues() {
        val titleTextView = findViewById<TextView>(R.id.accessibilityHintTitleTextView)
        ViewStyler.setText(
            titleTextView,
            AccessibilityHintKey.ACCESSIBILITY_HINT_TITLE_TEXT.getKey(),
            ""
        )
        ViewStyler.setTextColor(
            titleTextView,
            AccessibilityHintKey.ACCESSIBILITY_HINT_TITLE_TEXT_COLOR.getKey()
        )

        // The title background colour goes on the surrounding title layout, not on the text view.
        val titleLayoutContainer = findViewById<View>(R.id.accessibilityHintTitleLayout)
        ViewStyler.setBackgroundColor(
            titleLayoutContainer,
            AccessibilityHintKey.ACCESSIBILITY_HINT_TITLE_BACKGROUND_COLOR.getKey()
        )

        val buttonView = findViewById<Button>(R.id.accessibilityHintGotItButton)
        ViewStyler.setText(
            buttonView,
            AccessibilityHintKey.ACCESSIBILITY_HINT_BUTTON_TEXT.getKey(),
            ""
        )
        ViewStyler.setButtonTextColor(
            buttonView,
            AccessibilityHintKey.ACCESSIBILITY_HINT_BUTTON_TEXT_COLOR.getKey()
        )
        // The button's background colour is applied as a tint, while the title layout gets a plain
        // background colour.
        ViewStyler.setBackgroundTint(
            buttonView,
            AccessibilityHintKey.ACCESSIBILITY_HINT_BUTTON_BACKGROUND_COLOR.getKey()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must be called before any content is added, or Android throws
        // AndroidRuntimeException. Here it comes even before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accessibility_hint)
        initViews()
    }

    override fun onPause() {
        super.onPause()
        // Passing 0 for both animations drops the exit transition. Because finish follows every
        // pause, leaving the screen in any way removes the hint rather than keeping it in the back
        // stack.
        overridePendingTransition(0, 0)
        finish()
    }

    companion object {
        private const val BUNDLE_KEY_APP_ICON_RES_ID = "bundle_key_app_icon_res_id"
        private const val BUNDLE_KEY_HINT_GIF_RES_ID = "bundle_key_hint_gif_res_id"
        private const val BUNDLE_KEY_HINT_TITLE_TEXT_RES_ID = "bundle_key_hint_title_text_res_id"
        /**
         * Used only as the delay before startActivity in showAccessibilityHint.
         */
        private const val ANIMATION_ACTIVITY_OPEN_TIME_IN_MILLIS = 500L

        fun showAccessibilityHint(context: Context, appearanceParams: IAccessibilityHintAppearanceParams) {
            // Handler() binds to the calling thread's Looper and throws if that thread has none,
            // so this must be called from a thread with a Looper. The context is held until the
            // Runnable runs.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    val appearAccessibilityHintIntent = Intent(
                        context,
                        AccessibilityHintActivity::class.java
                    )
                    // NEW_TASK lets a non-activity context start the activity. MULTIPLE_TASK lets
                    // each call open a separate task, EXCLUDE_FROM_RECENTS keeps that task out of
                    // the recents list, and NO_ANIMATION suppresses the enter transition.
                    appearAccessibilityHintIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    appearAccessibilityHintIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    appearAccessibilityHintIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    appearAccessibilityHintIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

                    // The extras carry only resource ids, which initViews reads back with 0 as the
                    // absent value.
                    appearAccessibilityHintIntent.putExtra(
                        BUNDLE_KEY_APP_ICON_RES_ID,
                        appearanceParams.appIconResId
                    )
                    appearAccessibilityHintIntent.putExtra(
                        BUNDLE_KEY_HINT_GIF_RES_ID,
                        appearanceParams.hintGifResId
                    )
                    appearAccessibilityHintIntent.putExtra(
                        BUNDLE_KEY_HINT_TITLE_TEXT_RES_ID,
                        appearanceParams.hintTitleTextResId
                    )

                    context.startActivity(appearAccessibilityHintIntent)
                }
            }, ANIMATION_ACTIVITY_OPEN_TIME_IN_MILLIS)
        }
    }
}
