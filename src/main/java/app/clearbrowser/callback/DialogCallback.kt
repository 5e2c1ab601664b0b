package app.clearbrowser.callback

/**
 * Callbacks for dialog visibility events.
 *
 */
interface DialogCallback {

    /**
     * Called when the dialog is shown.
     *
     */
    fun onShow()

    /**
     * Called when the dialog is hidden.
     *
     */
    fun onHide()

    /**
     * Sets whether the dialog can be cancelled.
     *
     * @param cancelable True if the dialog may be cancelled.
     */
    fun setCancelable(cancelable: Boolean)

    /**
     * Sets the visibility state.
     *
     */
    fun setVisibleState(visible: Boolean)
}
