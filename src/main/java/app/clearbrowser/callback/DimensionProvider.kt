package app.clearbrowser.callback

/**
 * Provides dimension values.
 *
 */
interface DimensionProvider {

    /**
     * Returns the width.
     */
    val width: Int

    /**
     * Returns the padding.
     */
    val padding: Int

    /**
     * Returns the height.
     */
    fun getHeight(): Int
}
