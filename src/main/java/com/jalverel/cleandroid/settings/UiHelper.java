/*
 * Static UI helpers that check and request the accessibility service, launch activities, convert
 * cache items to display rows, inflate layouts and parse HTML across API levels.
 */
package com.jalverel.cleandroid.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.cache.model.CacheListItem;
import app.clearbrowser.UtilsManager;
import app.forcestop.AppInfo;
import accessibility.status.AccessibilityHelper;
import com.jalverel.cleandroid.cleaning.deep.AccessibilityWrapper;
import com.jalverel.cleandroid.settings.config.AccessibilityCallback;
import com.jalverel.cleandroid.CleandroidMain;
import com.jalverel.cleandroid.utils.analytics.events.AnalyticsEventListener;

import java.util.ArrayList;
import java.util.List;

public class UiHelper {

    public static boolean isAccessibilityEnabled(Context context) {
        return AccessibilityHelper.isAccessibilityEnabled(context.getApplicationContext(),
                AccessibilityWrapper.class);
    }

    /**
     * Does nothing when the service is already enabled. Otherwise it sets the static
     * AccessibilityWrapper.pendingActivity, then opens the system accessibility settings with a
     * hint.
     */
    public static void startAccessibilityOnboarding(Context context) {
        if (!AccessibilityHelper.isAccessibilityEnabled(context.getApplicationContext(), AccessibilityWrapper.class)) {
            AccessibilityWrapper.pendingActivity = CleandroidMain.class;
            UtilsManager.openAccessibilitySettingsWithHint(context,
                    new AccessibilityCallback(), new AnalyticsEventListener());
        }
    }

    public static void openMainActivity(Context context) {
        startActivitySingleTop(context, CleandroidMain.class);
    }

    /**
     * Copies the name, package and cache size of each item in order; empty input gives an empty
     * list.
     */
    public static ArrayList<AppInfo> toViewItems(List<CacheListItem> items) {
        ArrayList<AppInfo> result = new ArrayList<>();

        for (CacheListItem cacheListItem : items) {
            AppInfo appInfo = new AppInfo();

            appInfo.setName(cacheListItem.getAppName());
            appInfo.setPackageName(cacheListItem.getPackageName());
            appInfo.setSize(cacheListItem.getCacheSize());

            result.add(appInfo);
        }

        return result;
    }

    /**
     * Inflates with no parent, so layout_ attributes on the root element are ignored. The root
     * must be a ViewGroup, or the cast throws.
     */
    public static ViewGroup inflateLayout(Context context, int resId) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return (ViewGroup)layoutInflater.inflate(resId, null);
    }

    /**
     * FROM_HTML_MODE_LEGACY on N and later keeps the parsing of the one-argument call used before
     * N.
     */
    public static Spanned fromHtml(String value) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Html.fromHtml(value);
        } else {
            return Html.fromHtml(value,  Html.FROM_HTML_MODE_LEGACY);
        }
    }

    /**
     * Starts from the application context, which requires FLAG_ACTIVITY_NEW_TASK. SINGLE_TOP
     * reuses an instance already on top instead of stacking another.
     */
    public static void startActivitySingleTop(Context context, Class activity) {
        Intent i = new Intent(context, activity);

        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.getApplicationContext().startActivity(i);
    }

}
