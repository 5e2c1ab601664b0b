package app.clearbrowser

import app.clearbrowser.callback.ExceptionHandler

/**
 * Internal singleton that routes non-fatal errors to an optional [ExceptionHandler].
 *
 * Holds a single [handler] reference that can be replaced at any time.
 */
internal object ErrorReporter {
    /**
     * Optional handler for non-fatal errors.
     *
     * Defaults to `null` (no reporting).
     */
    var handler: ExceptionHandler? = null

    /**
     * Reports a non-fatal error to the registered [handler], if any.
     *
     * No-ops silently when [handler] is `null`.
     *
     * @param e The [Exception] to report.
     */
    fun report(e: Exception) {
        // Callers invoke this from catch blocks, so when no handler is set the exception is
        // dropped and nothing else surfaces it.
        handler?.handleException(e)
    }
}
