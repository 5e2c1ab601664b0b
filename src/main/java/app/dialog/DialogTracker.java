/*
 * Records each show of a named dialog under two store keys derived from its name, and reads them
 * back as DialogStats.
 */
package app.dialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.storage.PrefsStore;

/**
 * Counts each dialog's shows and keeps the time of the last one, in the analytics store.
 */
public class DialogTracker {
    private final PrefsStore store;

    public DialogTracker(PrefsStore store) {
        this.store = store;
    }

    public void markDialogTime(String dialogName) {
        // Keys are the name plus a suffix, e.g. "rate" gives "rate_dialog_shows" and
        // "rate_dialog_time".
        store.putInt2(dialogName + "_dialog_shows", store.getInt2(dialogName + "_dialog_shows", 0) + 1);
        store.putLong(dialogName + "_dialog_time", System.currentTimeMillis());
    }

    public DialogStats getStats(String dialogName) {
        // A dialog never marked defaults to now, so its date is the current minute and its elapsed
        // time is 0.
        long shown = store.getLong(dialogName + "_dialog_time", System.currentTimeMillis());
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(shown));
        // Integer division drops the fraction, e.g. 90,500 ms gives 90 seconds.
        long elapsedSeconds = (System.currentTimeMillis() - shown) / 1000L;
        return new DialogStats(String.valueOf(store.getInt2(dialogName + "_dialog_shows", 0)), date,
                String.valueOf(elapsedSeconds));
    }
}
