/*
 * Checks two system settings in turn: the global accessibility switch, then the colon-separated
 * list of enabled service components, matching the given service class against each entry.
 */
package accessibility.status;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Whether the user has turned an accessibility service of this app on in the system settings.
 */
public class AccessibilityHelper {

    public static boolean isAccessibilityEnabled(Context context, Class<?> service) {
        // A missing setting reads as 0, so an unset switch counts as off and the list is never
        // read.
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        ComponentName wanted = new ComponentName(context, service);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        for (String name : splitter) {
            // Each entry is parsed back into a ComponentName, so short and full class-name
            // spellings compare equal; an entry that fails to parse gives null, which never equals
            // wanted.
            if (wanted.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }
}
