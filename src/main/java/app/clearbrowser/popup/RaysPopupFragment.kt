/*
 * Shows a dialog whose rays image spins while the fragment is resumed, and passes taps on its two
 * buttons to UtilsManager.mainListener before closing itself. onCreate loads the rotation
 * animation, onViewCreated binds the views and routes both buttons to this fragment's onClick, and
 * onResume and onPause start and stop the rotation. Those two lifecycle methods use the image
 * bound in onViewCreated, so they depend on the view having been created first. onCreateDialog
 * makes the window background transparent and keeps taps outside the dialog from closing it.
 */
package app.clearbrowser.popup

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.clearbrowser.ErrorReporter
import app.clearbrowser.R
import app.clearbrowser.UtilsManager
import app.clearbrowser.callback.PopupCallback
import app.popup.config.WhatsNewPopupKey

/**
 * Dialog fragment with a rotating rays image, a "Got it" button and a close button.
 *
 * The rays image rotates while the fragment is resumed.
 *
 * Callbacks are forwarded through [PopupCallback]:
 * - **Got it** → [PopupCallback.onConfirm]
 * - **X** → [PopupCallback.onCancel]
 *
 */
class RaysPopupFragment : DialogFragment(), View.OnClickListener {
    /**
     * Set in bindViews; onResume and onPause read it, so they rely on onViewCreated having run
     * before them.
     */
    private lateinit var raysImageView: ImageView
    /**
     * Loaded once in onCreate and restarted on each resume.
     */
    private lateinit var raysRotateAnim: Animation

    private fun bindViews(view: View) {
        raysImageView = view.findViewById(R.id.imageViewWhatsNewRays)
        val textViewTitle: TextView = view.findViewById(R.id.textVieClearBrowserTitle)
        val buttonGotIt: Button = view.findViewById(R.id.buttonGotIt)
        view.findViewById<ImageButton>(R.id.buttonDialogClose).setOnClickListener(this)
        bindButton(
            buttonGotIt,
            WhatsNewPopupKey.POPUP_RATE_TEXT.key
        )
    }

    /**
     * Adds one to the index when building the name, so 0 looks up "ic_whats_new_section_1";
     * getIdentifier gives 0 when there is no such drawable.
     */
    private fun getRaysDrawableId(drawableId: Int): Int {
        return resources.getIdentifier(
            "ic_whats_new_section_" + (drawableId + 1),
            "drawable", activity?.packageName
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.clear_browser_history_layout, container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        raysRotateAnim = AnimationUtils.loadAnimation(activity, R.anim.rays_rotate_anim)
    }

    override fun onPause() {
        super.onPause()
        // Stops the rotation while paused; startAnimation in onResume runs it again from the
        // beginning.
        raysImageView.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        raysImageView.startAnimation(raysRotateAnim)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Replaces the default window background so that only what the inflated layout draws
        // shows.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onClick(v: View?) {
        try {
            // Both branches notify mainListener and then dismiss; a null listener skips the
            // notification but the dialog still closes, and other view ids do nothing.
            when (v?.id) {
                R.id.buttonGotIt -> {
                    UtilsManager.mainListener?.onConfirm()
                    dismiss()
                }
                R.id.buttonDialogClose -> {
                    UtilsManager.mainListener?.onCancel()
                    dismiss()
                }
            }
        } catch (e: Exception) {
            ErrorReporter.report(Exception("IClearBrowserPopupCallback hasn't been initialized. Activity/Fragment should implement IClearBrowserPopupCallback"))
            dismiss()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    private fun bindButton(button: Button, configString: String) {
        // Every click is handled in onClick, which acts on the view id.
        button.setOnClickListener(this)
    }
}
