/*
 * Wraps the private "analytics_store" preferences file with int and long getters and putters, each
 * getter returning the given default when the key is absent.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics library's own counters and times, in a preferences file of its own.
 */
public class PrefsStore {
    private static final String PREFS_NAME = "analytics_store";
    private final SharedPreferences preferences;

    public PrefsStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt2(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt2(String key, int value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
