package app.clearbrowser.callback

/**
 * Listener for user interactions with the popup dialog.
 *
 */
interface PopupCallback {

    /**
     * Fired when the feature identified by [actionId] is selected.
     *
     * @param actionId Feature identifier that was selected.
     */
    fun onSelect(actionId: Int)

    /**
     * Fired when the user closes the dialog with the close (X) button.
     */
    fun onCancel()

    /**
     * Fired when the user taps the confirm button ("Got it").
     */
    fun onConfirm()

    /**
     * Passes the details of a feature.
     *
     * @param name    Feature display name.
     * @param details Description text.
     * @param imgUrl  URL of the feature image.
     */
    fun onDetails(name: String, details: String, imgUrl: String)

    /**
     * Fired when the dialog is dismissed.
     */
    fun onDismiss()
}
