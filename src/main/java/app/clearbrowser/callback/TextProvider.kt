package app.clearbrowser.callback

/**
 * Provider for the textual content of a dialog.
 *
 */
interface TextProvider {

    /**
     * Title text.
     */
    val title: String

    /**
     * Body message text.
     */
    val message: String

    /**
     * Label for the primary button.
     */
    val buttonText: String

    /**
     * Text for the close button.
     */
    val closeText: String

    /**
     * Text for the rate action.
     */
    val ratedText: String

    /**
     * Secondary text.
     */
    val subText: String

    /**
     * Link text.
     */
    val linkText: String

    /**
     * Footer text.
     *
     */
    val footer: String
}
