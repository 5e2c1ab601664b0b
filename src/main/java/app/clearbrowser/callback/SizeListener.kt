package app.clearbrowser.callback

/**
 * Listener for size change events.
 *
 */
interface SizeListener {
    /**
     * Called when the size changes.
     *
     * @param width The new width
     * @param height The new height
     */
    fun onSizeChanged(width: Int, height: Int)
}
