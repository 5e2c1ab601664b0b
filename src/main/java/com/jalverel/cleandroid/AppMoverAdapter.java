package com.jalverel.cleandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@SuppressLint("NewApi")
public class AppMoverAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    //there is a TextView for title, summary and size. ImageView for application icon. ImageView for checkbox.

    private LayoutInflater mInflater;
    private String[] mHeaderStrings;

    /**
     * Static, so every instance shares this list; the constructor replaces it with the caller's
     * list and does not copy it, so clear() empties the caller's list too.
     */
    private static List<InstalledAppInfo> mInstalledAppInfo = new ArrayList<InstalledAppInfo>();
    /**
     * Static and shared by every instance; the constructor refills it from its own list.
     */
    private static List<Integer> mHeaderIndices = new ArrayList<Integer>();

    Context cont = null;
    Handler handler = null;
    Activity act = null;
    Typeface font_xolonium = null;
    Typeface font_digital = null;

    static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
    static final String TF_PATH_DIGITAL = "fonts/digital.ttf";

    public AppMoverAdapter(Context context, List<InstalledAppInfo> arrayListFileInfo, Handler hand, Activity activity) {
        cont = context;
        mInflater = LayoutInflater.from(context);
        mHeaderStrings = context.getResources().getStringArray(R.array.mover_headers);
        mInstalledAppInfo = arrayListFileInfo;

        // Indices left by an earlier adapter are dropped; the list is [0] and the loop inserts at
        // index 1 the first SD position only when one exists.
        mHeaderIndices.clear();
        mHeaderIndices.add(0, 0);
        //This is used to get the first position of an app that is not in phone storage
        for (int i = 0; i < mInstalledAppInfo.size(); i++) {
            if (mInstalledAppInfo.get(i).isInPhone == false) {
                // Example: with apps in phone at 0..4 and the first SD app at 5, the list becomes
                // [0, 5]. The loop breaks so only the first such position is stored.
                mHeaderIndices.add(1, i);
                break;
            }
        }

        handler = hand;
        act = activity;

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

        // Skips binding when the list was cleared or shrank while the view was being built; a
        // recycled view then keeps its old contents.
        if (position < mInstalledAppInfo.size()) {
            holder.viewTitle.setTypeface(font_xolonium);
            holder.viewTitle.setText(mInstalledAppInfo.get(position).appName);

            holder.viewSummary.setTypeface(font_xolonium);
            holder.viewSummary.setText(mInstalledAppInfo.get(position).version);

            holder.viewSize.setTypeface(font_xolonium);
            holder.viewSize.setText(CleandroidMain.formatSize(mInstalledAppInfo.get(position).appSize.totalSize));

            holder.viewIcon.setImageDrawable(mInstalledAppInfo.get(position).icon);
            holder.viewTextLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // pos is captured when the row is bound, so a click after the list changes
                    // acts on whatever item now sits at that index, or throws if it is gone.
                    mInstalledAppInfo.get(pos).Movepackage(handler);
                }
            });
            holder.viewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mInstalledAppInfo.get(pos).Movepackage(handler);
                }
            });

            //Done to check if the app is selected=checked by the user or not
            //If the app is selected for moving
            if (mInstalledAppInfo.get(pos).isCheckboxSelected == true) {
                holder.viewCheckbox.setImageDrawable(cont.getResources().getDrawable(R.drawable.checkbox_selector_on));
            }
            //If the app is not selected for moving
            else {
                holder.viewCheckbox.setImageDrawable(cont.getResources().getDrawable(R.drawable.checkbox_selector_off));
            }
            // The listener needs a final reference to the holder of this bind so the click can
            // swap the checkbox image without a rebind.
            final ViewHolder holderForCheckbox = holder;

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
            }); // End of OnClickListener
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

        // Header count for SD apps is the size minus the first SD index, e.g. 12 apps with the
        // first SD app at 5 gives 7.
        if (mInstalledAppInfo.get(position).isInPhone == false) {
            holder.headerIcon.setImageDrawable(cont.getResources().getDrawable(R.drawable.ac_sd2phone));
            holder.headerTitle.setText(mHeaderStrings[1]);
            holder.numChild.setText(Integer.toString(mInstalledAppInfo.size() - mHeaderIndices.get(1)));
        } else {
            holder.headerIcon.setImageDrawable(cont.getResources().getDrawable(R.drawable.ac_phone2sd));
            holder.headerTitle.setText(mHeaderStrings[0]);
            //If there is no SD App showed up : IndexOutOfBound
            try {
                // mHeaderIndices.get(1) is the number of phone apps only because phone apps come
                // first in the list; this depends on the list being sorted phone-first.
                holder.numChild.setText(Integer.toString((Integer) mHeaderIndices.get(1)));
            } catch (Exception e) {
                Crashlytics.logException(e);
                holder.numChild.setText(Integer.toString(mInstalledAppInfo.size()));
            }
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Header id 1 groups SD apps and 0 groups phone apps, matching the order of
        // mHeaderStrings.
        if (mInstalledAppInfo.get(position).isInPhone == false) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped to the first or last section, not rejected.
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

    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mHeaderIndices.size(); i++) {
            // Returns -1 for a negative position, since position is below the first index 0.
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
        // An empty array leaves getSections() with nothing, and getHeaderView would throw on
        // mHeaderStrings[0] if a header were still asked for.
        mHeaderStrings = new String[0];
        mHeaderIndices.clear();
        mInstalledAppInfo.clear();
        notifyDataSetChanged();
    }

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
