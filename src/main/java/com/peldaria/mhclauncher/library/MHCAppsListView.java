/*
 * A vertical LinearLayout that inflates a fixed layout into itself and keeps its title, list and
 * divider views by child position. setApps is the only place an adapter is attached: it colors the
 * title and both dividers by theme, passes the list to StoreHelper.markInstalled, then sets a new
 * AppsListAdapter.
 */
package com.peldaria.mhclauncher.library;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Q;

import java.util.List;

public class MHCAppsListView extends LinearLayout {

    private TextView titleView;
    private ListView appsList;
    private View divider;

    public MHCAppsListView(Context context, @Q AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's views become direct children of this view,
        // which the getChildAt lookups below rely on.
        layoutInflater.inflate(R.layout.view_mhc_app_list, this, true);

        // Indices 0, 1 and 2 must match the child order in view_mhc_app_list; reordering the
        // layout breaks these casts.
        titleView = (TextView) getChildAt(0);
        appsList = (ListView) getChildAt(1);
        divider = getChildAt(2);
    }

    public void setApps(List<LauncherApp> apps, AppTheme theme) {
        // Only DARK takes this branch; LIGHT, any other value or null gets the light-view colors.
        if (theme == AppTheme.DARK) {
            titleView.setTextColor(getResources().getColor(R.color.mhc_text_dark));
            appsList.setDivider(new ColorDrawable(getResources().getColor(R.color.mhc_dialog_divider)));
            appsList.setDividerHeight(1);
            divider.setBackground(new ColorDrawable(getResources().getColor(R.color.mhc_dialog_divider)));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.mhc_text_color_light));
            appsList.setDivider(new ColorDrawable(getResources().getColor(R.color.mhc_dialog_divider_dark)));
            appsList.setDividerHeight(1);
            divider.setBackground(new ColorDrawable(getResources().getColor(R.color.mhc_dialog_divider_dark)));
        }

        // Runs before the adapter is created, so rows are bound to the list as it stands after
        // this call.
        StoreHelper.markInstalled(getContext(), apps);

        // A new adapter on each call; setDark is never called, so row title colors follow only the
        // theme.
        AppsListAdapter adapter = new AppsListAdapter(getContext(), R.layout.item_apps_list, apps, theme);
        appsList.setAdapter(adapter);
    }

    /**
     * Exposes the inner ListView so callers can configure it directly.
     */
    public ListView getAppsListView() {
        return appsList;
    }

}
