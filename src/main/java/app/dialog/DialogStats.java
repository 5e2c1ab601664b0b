/*
 * Immutable snapshot built only by DialogTracker in this package, with every value already turned
 * into text for analytics.
 */
package app.dialog;

/**
 * How often a dialog was shown, when last, and the seconds since then.
 */
public class DialogStats {
    private final String count;
    private final String lastShownDate;
    /**
     * Whole seconds since the last show, as text.
     */
    private final String elapsedTime;

    DialogStats(String count, String lastShownDate, String elapsedTime) {
        this.count = count;
        this.lastShownDate = lastShownDate;
        this.elapsedTime = elapsedTime;
    }

    public String getCount() {
        return count;
    }

    public String getLastShownDate() {
        return lastShownDate;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }
}
