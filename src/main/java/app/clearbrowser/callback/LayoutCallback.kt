package app.clearbrowser.callback

/**
 * Receives notifications about layout events.
 *
 */
interface LayoutCallback {

    /**
     * Called when the size changes.
     *
     * @param width  New width.
     * @param height New height.
     */
    fun onSizeChanged(width: Int, height: Int)

    /**
     * Called when the position changes.
     *
     * @param x New x position.
     * @param y New y position.
     * @param s State code.
     */
    fun onPositionChanged(x: Int, y: Int, s: Int)

    /**
     * Called when the bounds change.
     *
     * @param left   Left edge.
     * @param top    Top edge.
     * @param right  Right edge.
     * @param bottom Bottom edge.
     */
    fun onBoundsChanged(left: Int, top: Int, right: Int, bottom: Int)

    /**
     * Called when the layout is ready.
     */
    fun onLayoutReady()
}
