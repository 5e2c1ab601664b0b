/*
 * Binds each LauncherApp to a recycled row that shows its icon, its title and one action button.
 * getView reuses a ViewHolder kept in the row's tag, colors the title from the dark flag and the
 * theme, and labels the button with one of two strings fixed at construction. A click launches the
 * installed package or calls StoreHelper.openGooglePlay, then notifies the optional listener set
 * through setOnAppClickListener.
 */
package com.peldaria.mhclauncher.library;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.O;
import androidx.annotation.Q;

import java.util.List;

public class AppsListAdapter extends ArrayAdapter<LauncherApp> {

    /**
     * Field initializers run after the ArrayAdapter constructor returns, so getContext() already
     * holds the context passed in.
     */
    private LayoutInflater inflater = LayoutInflater.from(getContext());
    /**
     * Defaults to false, so until setDark(true) is called the title color follows the theme.
     */
    private boolean dark;
    private AppTheme theme;
    private AppsListAdapterListener listener;
    private String openLabel;
    private String installLabel;

    /**
     * Holds the three child views of a row so rebinding skips findViewById; each row's tag holds
     * one instance.
     */
    private class ViewHolder {
        TextView name;
        ImageView icon;
        TextView actionButton;
    }

    public AppsListAdapter(@O Context context, int resource, List<LauncherApp> items, AppTheme theme) {
        super(context, resource, items);
        this.theme = theme;
        // Both labels are resolved once here, with the resource string as the second argument, and
        // every row reuses them.
        openLabel = e.d.g.c_2.a("mhc_launcher_open_button_text",
                getContext().getString(R.string.mhc_action_button_label_open));
        installLabel = e.d.g.c_2.a("mhc_launcher_install_button_text",
                getContext().getString(R.string.mhc_action_button_label_install));
    }

    @Override
    public @O View getView(int position, @Q View convertView, @O ViewGroup parent) {
        View view;
        ViewHolder viewHolder;

        // Only a fresh row is inflated and gets a holder; a recycled convertView must be a row
        // built here, or the cast of its tag throws ClassCastException.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_apps_list, null);
            viewHolder.icon = (ImageView) view.findViewById(R.id.item_app_icon);
            viewHolder.name = (TextView) view.findViewById(R.id.item_app_name);
            viewHolder.actionButton = (TextView) view.findViewById(R.id.item_action_button);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final LauncherApp app = getItem(position);
        // For a null item the row is returned unchanged, so a recycled row keeps the content of
        // its previous item.
        if (app != null) {
            // getOrder() is passed as a drawable resource ID, so it must name a valid drawable.
            viewHolder.icon.setImageResource(app.getOrder());
            viewHolder.name.setText(app.getTitle());

            // dark takes precedence: dark=true gives mhc_text_dark; dark=false with LIGHT gives
            // mhc_text_color_light; dark=false with any other theme also gives mhc_text_dark.
            if (dark) {
                viewHolder.name.setTextColor(getContext().getResources().getColor(R.color.mhc_text_dark));
            } else {
                viewHolder.name.setTextColor(
                        theme == AppTheme.LIGHT ?
                                getContext().getResources().getColor(R.color.mhc_text_color_light) :
                                getContext().getResources().getColor(R.color.mhc_text_dark));
            }

            viewHolder.actionButton.setText(app.isInstalled() ? openLabel : installLabel);

            // Each bind replaces the listener, so a recycled row acts on the app captured here,
            // not on the app it showed before.
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read again at click time, so a change after binding alters the
                    // action but not the label until the next getView.
                    if (app.isInstalled()) {
                        Intent openIntent = getContext().getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                        // getLaunchIntentForPackage returns null when the package has no
                        // launchable activity; then nothing starts, but the listener is still
                        // notified.
                        if (openIntent != null) {
                            getContext().startActivity(openIntent);
                        }
                    } else {
                        StoreHelper.openGooglePlay(getContext(), app);
                    }
                    // Runs after either branch, including when no launch intent was found.
                    if (listener != null) {
                        listener.onAppClick(app);
                    }
                }
            });
        }

        return view;
    }

    /**
     * Sets a callback listener to get notified on app action clicks
     */
    public void setOnAppClickListener(AppsListAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the launcher view as dark or light, allowing a proper contrast to be applied to
     * all the relevant texts.
     * @param dark true if the launcher is dark and false if it is light
     */
    public void setDark(boolean dark) {
        this.dark = dark;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface AppsListAdapterListener {
        void onAppClick(LauncherApp app);
    }

}
