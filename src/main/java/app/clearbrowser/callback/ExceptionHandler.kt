package app.clearbrowser.callback

/**
 * Receives non-fatal errors that would otherwise be swallowed silently.
 */
interface ExceptionHandler {

    /**
     * Called when a recoverable exception is caught.
     *
     * @param e The exception that was caught.
     */
    fun handleException(e: Exception)
}
