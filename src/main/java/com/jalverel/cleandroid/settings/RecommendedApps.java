/*
 * Supplies a cached list of apps to recommend and sets a ListView's height to the summed height of
 * its rows.
 */
package com.jalverel.cleandroid.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.peldaria.mhclauncher.library.LauncherApp;
import com.jalverel.cleandroid.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendedApps {
    /**
     * A shared static list: a null or emptied list is rebuilt on the next request, otherwise the
     * same instance is returned.
     */
    private static List<LauncherApp> recommendedApps;
    private static int extraPadding = 90; //px

    public static List<LauncherApp> getRecommendedApps(Context context) {
        if (recommendedApps == null || recommendedApps.isEmpty()) {
            recommendedApps = new ArrayList<>();
            final String trackingInstall = context.getString(R.string.id_analytics_tracking_install);
            // Both entries pass the install tracking string as their last two arguments.
            recommendedApps.add(new LauncherApp(context.getString(R.string.mhc_speedbooster_name),
                    context.getString(R.string.mhc_speedbooster_package), R.drawable.speed_booster_icon,
                    trackingInstall, trackingInstall));
            recommendedApps.add(new LauncherApp(context.getString(R.string.mhc_bataria_name),
                    context.getString(R.string.mhc_bataria_package), R.drawable.battery_saver_icon,
                    trackingInstall, trackingInstall));
        }

        return recommendedApps;
    }

    /**
     * Measures every row through the adapter, passing the previous view back as convertView. It
     * then sets the height to the rows, plus the dividers between them, plus 90 px. Example: two
     * 100 px rows with a 2 px divider give 200 + 2 + 90 = 292. With no adapter, the height is left
     * unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                // Layout params are set only on the view returned for the first row, before it is
                // measured.
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        final int additionalViewHeight = listView.getDividerHeight();
        final int extraHeight = ((listAdapter.getCount() - 1) * additionalViewHeight) + extraPadding;
        params.height = totalHeight + extraHeight;
        listView.setLayoutParams(params);
    }
}
