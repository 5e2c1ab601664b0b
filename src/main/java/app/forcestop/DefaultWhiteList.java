/*
 * Static helpers for the force-stop flow. White lists arrive as separated strings and become sets
 * for lookups. The App-info screen is found by resolving the settings intent for this app's own
 * package, which gives both the Settings package whose texts are read and the window class the
 * clicker waits for. The overlay helpers build window parameters and padding so overlays cover
 * that screen without hiding their content behind the navigation bar.
 */
package app.forcestop;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.taltatix.monitorsdk.PackageFilter;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Which apps the force-stop leaves alone, where the system's App-info screen is and what its
 * buttons say, and the window of the overlays shown over it.
 */
public class DefaultWhiteList {

    /** Apps never stopped unless the remote white list says otherwise. */
    public static String getDefaults() {
        // Comma-separated, so it goes through toSet with ",".
        return "com.android.vending,com.google.android.gms,com.android.systemui";
    }

    public static HashSet<String> toSet(String list, String separator) {
        HashSet<String> set = new HashSet<>();
        if (list != null) {
            // The separator is a regular expression, as String.split takes one; items are trimmed
            // and blanks dropped, e.g. "a, ,b" split on "," gives {a, b}.
            for (String item : list.split(separator)) {
                if (!item.trim().isEmpty()) {
                    set.add(item.trim());
                }
            }
        }
        return set;
    }

    public static boolean isWhiteListed(String packageName, HashSet<String> whiteList) {
        return whiteList.contains(packageName);
    }

    /** This app, the Settings app that stops the others, and system apps are never stopped. */
    public static boolean isProtected(Context context, String packageName) {
        // The Settings package is protected because stopping it would end the very screen the
        // clicker works in.
        return packageName.equals(getSettingsPackageName(context)) || PackageFilter.isExcluded(context, packageName);
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static ResolveInfo resolveAppInfoScreen(Context context) {
        // Any installed package would resolve the same screen; this app's own package is always
        // installed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        return context.getPackageManager().resolveActivity(intent, 0);
    }

    /** The package of the App-info screen (the Settings app), whose events the clicker follows. */
    public static String getSettingsPackageName(Context context) {
        ResolveInfo info = resolveAppInfoScreen(context);
        // When nothing resolves, the stock Settings package name is assumed.
        return info == null ? "com.android.settings" : info.activityInfo.packageName;
    }

    /** The class of the App-info screen's window. */
    public static String getActivityClassName(Context context) {
        ResolveInfo info = resolveAppInfoScreen(context);
        // No resolved screen gives an empty class name.
        return info == null ? "" : info.activityInfo.name;
    }

    /**
     * The Settings app's own text under a string name (e.g. "force_stop"), in the device's
     * language; the name itself when the Settings app has none.
     */
    public static String getLocalizedText(Context context, String key) {
        String settings = getSettingsPackageName(context);
        try {
            Resources resources = context.getPackageManager().getResourcesForApplication(settings);
            // getIdentifier returns 0 when no such string exists, which falls through to returning
            // the key.
            int id = resources.getIdentifier(key, "string", settings);
            if (id != 0) {
                return resources.getString(id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.report(e);
        }
        // E.g. asking for "force_stop" from a Settings app that lacks it returns "force_stop"
        // itself.
        return key;
    }

    public static int getWindowType(int sdk) {
        // From API 26 apps can no longer use TYPE_PHONE for overlays; TYPE_APPLICATION_OVERLAY
        // takes its place.
        return sdk >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * An overlay window that takes no focus; a hint (wrapContent) is as tall as its content and
     * lets touches outside it through to the screen below.
     */
    public static WindowManager.LayoutParams createLayoutParams(int type, Integer gravity, boolean wrapContent) {
        // Not focusable, so the screen below keeps key input; LAYOUT_IN_SCREEN places the window
        // against the whole screen.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (wrapContent) {
            // Only with wrapContent do outside touches pass through; a full-screen overlay has no
            // outside area.
            flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                wrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                type, flags, PixelFormat.TRANSLUCENT);
        if (gravity != null) {
            params.gravity = gravity;
        }
        return params;
    }

    /** The whole height of the display, the navigation bar included. */
    public static int computeHeight(Display display, Resources resources) {
        Point size = new Point();
        // getRealSize includes the system decorations, which getSize leaves out.
        display.getRealSize(size);
        return size.y;
    }

    public static int getNavigationBarHeight(Resources resources) {
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // A device without the dimen resource gives 0, so no padding is added.
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }

    /** Keeps a view's content above the navigation bar that the overlay covers. */
    public static void apply(View view, Resources resources) {
        // Adds to the view's current bottom padding rather than replacing it, e.g. 16 px plus a 48
        // px bar gives 64 px.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom() + getNavigationBarHeight(resources));
    }
}
