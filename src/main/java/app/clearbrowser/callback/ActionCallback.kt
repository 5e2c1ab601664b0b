package app.clearbrowser.callback

/**
 * Callback for a single action.
 *
 */
interface ActionCallback {

    /**
     * Called when the action takes place.
     */
    fun onAction()
}
