/*
 * Backs a sticky-header list of installed apps offered for uninstalling. Each row shows the app's
 * name, how long it has been idle, its total size, its icon and a checkbox, and every row sits
 * under one header that counts all apps. The app list and a one-entry section index live in static
 * fields, so building a new adapter replaces what an earlier one held. Tapping a row's text block
 * or icon hands the shared Handler to that app's UninstallBackupPackage, while tapping the
 * checkbox flips the app's isCheckboxSelected flag and swaps the drawable in place. clear()
 * empties everything and asks the list view to redraw.
 */
package com.jalverel.cleandroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@SuppressLint("NewApi")
public class AppUninstallerAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    //there is a TextView for title, summary and size. ImageView for application icon. ImageView for checkbox.

    private LayoutInflater mInflater;
    private String[] mHeaderStrings;

    /**
     * The constructor assigns the caller's list here without copying it, so clear() below also
     * empties the list the caller passed in.
     */
    private static List<InstalledAppInfo> mInstalledAppInfo = new ArrayList<InstalledAppInfo>();
    /**
     * Static, so every adapter instance shares this list; the constructor rebuilds it from scratch.
     */
    private static List<Integer> mHeaderIndices = new ArrayList<Integer>();

    Context cont = null;
    Handler handler = null;
    Typeface font_xolonium = null;
    Typeface font_digital = null;

    static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
    static final String TF_PATH_DIGITAL = "fonts/digital.ttf";

    /**
     * Header strings, both typefaces and the shared section index are all set up here, so the
     * adapter is ready to draw as soon as it is built.
     */
    public AppUninstallerAdapter(Context context, List<InstalledAppInfo> arrayListFileInfo, Handler hand) {
        cont = context;
        mInflater = LayoutInflater.from(context);
        mHeaderStrings = context.getResources().getStringArray(R.array.uninstaller_headers);
        mInstalledAppInfo = arrayListFileInfo;

        handler = hand;

        //First order is always 0
        mHeaderIndices.clear();
        // The index ends up as [0], a single section starting at the first row, which matches
        // getHeaderId always returning 0.
        mHeaderIndices.add(0);

        font_xolonium = Typeface.createFromAsset(cont.getAssets(), TF_PATH_XOLONIUM);//the method about typefaces, getAssets is included in Context class can access to it in here
        font_digital = Typeface.createFromAsset(cont.getAssets(), TF_PATH_DIGITAL);

    }

    //when we have a class includes BaseAdapter, we have to implement this methods
    public int getCount() {
        return mInstalledAppInfo.size(); //the count of the list
    }

    public Object getItem(int position) {
        return mInstalledAppInfo.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Copied into a final local so the click listeners below can capture the position the row
        // was bound for.
        final int pos = position;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.app_controller_list_item, parent, false);
            holder.viewTitle = (TextView) convertView.findViewById(R.id.id_app_controller_item_title);
            holder.viewSummary = (TextView) convertView.findViewById(R.id.id_app_controller_item_summary);
            holder.viewSize = (TextView) convertView.findViewById(R.id.id_app_controller_item_size);
            holder.viewIcon = (ImageView) convertView.findViewById(R.id.id_app_controller_item_image_icon);
            holder.viewCheckbox = (ImageView) convertView.findViewById(R.id.id_app_controller_item_checkbox);
            holder.viewTextLin = (LinearLayout) convertView.findViewById(R.id.id_app_controller_item_text_lin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows past the end of the list are returned without rebinding and keep whatever a
        // recycled view last showed.
        if (position < mInstalledAppInfo.size()) {
            holder.viewTitle.setTypeface(font_xolonium);
            holder.viewTitle.setText(mInstalledAppInfo.get(position).appName);

            holder.viewSummary.setTypeface(font_xolonium);

            // The switch casts lastLaunchDay to int. For example, 0 gives the idle-today text, 1
            // gives the idle-yesterday text, and 5 falls to default and shows the app's own
            // dayStr.
            String summ = cont.getResources().getString(R.string.ac_text_app_idle_today);
            //Turns days in number to days in String		
            switch ((int) mInstalledAppInfo.get(position).lastLaunchDay) {
                case 0:
                    summ = cont.getResources().getString(R.string.ac_text_app_idle_today);
                    break;
                case 1:
                    summ = cont.getResources().getString(R.string.ac_text_app_idle_yesterday);
                    break;
                default:
                    summ = mInstalledAppInfo.get(position).dayStr;
            }
            holder.viewSummary.setText(summ);

            holder.viewSize.setTypeface(font_xolonium);
            holder.viewSize.setText(CleandroidMain.formatSize(mInstalledAppInfo.get(position).appSize.totalSize));

            // A null icon leaves the image view unchanged instead of clearing it.
            if (mInstalledAppInfo.get(position).icon != null) {
                holder.viewIcon.setImageDrawable(mInstalledAppInfo.get(position).icon);
            }
            holder.viewTextLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //May avoid crashes..
                    if (pos < mInstalledAppInfo.size()) {
                        mInstalledAppInfo.get(pos).UninstallBackupPackage(handler);
                    }
                }
            });
            holder.viewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //May avoid crashes..
                    if (pos < mInstalledAppInfo.size()) {
                        mInstalledAppInfo.get(pos).UninstallBackupPackage(handler);
                    }
                }
            });

            //Done to check if the app is selected=checked by the user or not
            //If the app is selected for uninstallation
            if (mInstalledAppInfo.get(pos).isCheckboxSelected == true) {
                holder.viewCheckbox.setImageDrawable(cont.getResources().getDrawable(R.drawable.checkbox_selector_on));
            }
            //If the app is not selected for uninstallation
            else {
                holder.viewCheckbox.setImageDrawable(cont.getResources().getDrawable(R.drawable.checkbox_selector_off));
            }
            // The anonymous listener can only capture a final variable, and it needs this holder
            // to repaint the checkbox it belongs to.
            final ViewHolder holderForCheckbox = holder;

            // The toggle writes the flag straight into the shared app object and repaints only
            // this checkbox, so notifyDataSetChanged is not needed for the change to show.
            holder.viewCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mInstalledAppInfo.get(pos).isCheckboxSelected == true) {
                        mInstalledAppInfo.get(pos).isCheckboxSelected = false;
                        holderForCheckbox.viewCheckbox.setImageDrawable(cont.getResources().getDrawable(R.drawable.checkbox_selector_off));
                    } else {
                        mInstalledAppInfo.get(pos).isCheckboxSelected = true;
                        holderForCheckbox.viewCheckbox.setImageDrawable(cont.getResources().getDrawable(R.drawable.checkbox_selector_on));
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.app_controller_list_header, parent, false);
            holder.headerTitle = (TextView) convertView.findViewById(R.id.id_app_controller_header_title);
            holder.numChild = (TextView) convertView.findViewById(R.id.id_app_controller_header_text_num_children);
            holder.headerIcon = (ImageView) convertView.findViewById(R.id.id_app_controller_header_image_icon);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        holder.headerTitle.setTypeface(font_xolonium);
        holder.numChild.setTypeface(font_digital);


        // Only the first header string is used, and the count is the whole list size, because
        // every row belongs to header 0.
        holder.headerTitle.setText(mHeaderStrings[0]);
        holder.numChild.setText(Integer.toString(mInstalledAppInfo.size()));
        holder.headerIcon.setImageDrawable(cont.getResources().getDrawable(R.drawable.ac_install_apps));

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Always 0, so every row falls under one sticky header.
        return 0;
    }

    /**
     * Out-of-range sections are clamped to the ends of the index. With the index [0], section 3 is
     * clamped to 0 and returns position 0; an empty index, as left by clear(), returns 0.
     */
    @Override
    public int getPositionForSection(int section) {
        if (mHeaderIndices.isEmpty()) {
            return 0;
        }
        if (section >= mHeaderIndices.size()) {
            section = mHeaderIndices.size() - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mHeaderIndices.get(section);
    }

    /**
     * Returns the last section whose start is at or before the position. With the index [0], any
     * position of 0 or more falls through the loop and gets section 0, while a negative position
     * returns -1.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mHeaderIndices.size(); i++) {
            if (position < mHeaderIndices.get(i)) {
                return i - 1;
            }
        }
        return mHeaderIndices.size() - 1;
    }

    @Override
    public Object[] getSections() {
        return mHeaderStrings;
    }

    //This public method allows us to clear all the list and notify the change to all the listview
    public void clear() {
        // An empty array, not null, so getSections still returns a usable value after clearing.
        mHeaderStrings = new String[0];
        mHeaderIndices.clear();
        // This is the caller's list itself, so the items are also removed for any other code that
        // holds it.
        mInstalledAppInfo.clear();
        notifyDataSetChanged();
    }

    /**
     * Stored as the row's tag so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView viewTitle;
        TextView viewSummary;
        TextView viewSize;
        ImageView viewIcon;
        ImageView viewCheckbox;
        LinearLayout viewTextLin;
    }

    class HeaderViewHolder {
        TextView headerTitle;
        TextView numChild;
        ImageView headerIcon;
    }
}
