/*
 * Backs a sticky-header list of app entries split into two sections: entries whose isInstalled
 * flag is false, then those where it is true. It also serves as the list's SectionIndexer. The
 * constructor takes the entry list, records where each section starts in a shared index list, and
 * loads two asset fonts; getView, getHeaderView and the indexer methods all read that list and
 * those start positions. Section logic assumes every not-installed entry comes before every
 * installed one, since only the first installed entry is searched for. Taps on a row's text or
 * icon pass the handler to the entry's InstallCleanPackage, and checkbox taps flip the entry's own
 * selection flag.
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
public class AppInstallAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    // header String ("미설치 앱" , "설치된 앱")
    private String[] mHeaderStrings;
    /**
     * Static and assigned by reference in the constructor, so every instance reads the caller's
     * list object, and clear() empties that same object.
     */
    private static List<InstalledAppInfo> mAllApkInfo = new ArrayList<>();
    /**
     * Static, so every adapter instance shares this list; the constructor rebuilds it from scratch.
     * Holds start positions: index 0 is the uninstalled section,
     * index 1 the installed one.
     */
    private static List<Integer> mHeaderIndices = new ArrayList<>();
    private LayoutInflater mInflater;
    Context cont=null;
    Typeface font_xolonium = null;
    Typeface font_digital = null;

    final static String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
    final static String TF_PATH_DIGITAL = "fonts/digital.ttf";

    /**
     * Passed through to InstallCleanPackage when a row's text or icon is tapped.
     */
    Handler handler;

    public AppInstallAdapter(Context Con, List<InstalledAppInfo> inAllApkInfo, Handler hand) {
        cont=Con;
        mInflater = LayoutInflater.from(Con);
        mHeaderStrings = cont.getResources().getStringArray(R.array.install_headers);
        mAllApkInfo = inAllApkInfo;
        // Reset before rebuilding because the list is static; without it, start positions from an
        // earlier adapter would pile up.
        mHeaderIndices.clear();
        mHeaderIndices.add(0, 0);
        handler = hand;

        // the second section starts at the first installed app
        for(int i=0;i<mAllApkInfo.size();i++) {
            // Example: for five entries whose first installed one is at index 3, the list becomes
            // [0, 3]; if entry 0 is installed it becomes [0, 0]; if none is installed it stays [0]
            // with no second element.
            if (mAllApkInfo.get(i).isInstalled) {
                mHeaderIndices.add(1, i);
                // Only the first match matters, so the search stops here.
                break;
            }
        }
        // Loaded once here and reused on every bind instead of reading the asset for each row.
        font_xolonium = Typeface.createFromAsset(cont.getAssets(), TF_PATH_XOLONIUM);
        font_digital = Typeface.createFromAsset(cont.getAssets(), TF_PATH_DIGITAL);
    }

    //------------------------------------------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------HOLDER DECLARE-----------------------------------------------------------------------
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
    //------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public int getCount() {
        return mAllApkInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllApkInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an entry's id changes whenever entries move.
        return position;
    }

    /**
     * Binds one entry into a recycled or newly inflated row, using the holder stored in the view
     * tag to avoid repeated findViewById calls.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int pos = position;
        final ViewHolder holder;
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

        // Fonts and text are set on every call because a recycled view still carries the values of
        // the row it last showed.
        holder.viewTitle.setTypeface(font_xolonium);
        holder.viewTitle.setText(mAllApkInfo.get(position).appName);
        holder.viewSummary.setTypeface(font_xolonium);
        holder.viewSummary.setText(mAllApkInfo.get(position).version);
        holder.viewSize.setTypeface(font_xolonium);
        holder.viewSize.setText(CleandroidMain.formatSize(mAllApkInfo.get(position).appSize.totalSize));
        holder.viewIcon.setImageDrawable(mAllApkInfo.get(position).icon);

        // Click Listener
        holder.viewTextLin.setOnClickListener(new View.OnClickListener() {
            // Listeners are replaced on each bind so they capture this call's position rather than
            // the one the recycled view was first built for; text and icon taps do the same thing.
            @Override
            public void onClick(View v) {
                mAllApkInfo.get(pos).InstallCleanPackage(handler);
            }
        });
        holder.viewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAllApkInfo.get(pos).InstallCleanPackage(handler);
            }
        });
        // The check image is drawn from the entry's flag, so the selection survives view
        // recycling.
        if(mAllApkInfo.get(pos).isCheckboxSelected){
            holder.viewCheckbox.setImageDrawable(cont.getResources().getDrawable(R.drawable.checkbox_selector_on));
        }else{
            holder.viewCheckbox.setImageDrawable(cont.getResources().getDrawable(R.drawable.checkbox_selector_off));
        }

        final ViewHolder checkHolder = holder;//check box holder
        holder.viewCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the entry and swaps the image directly; notifyDataSetChanged
                // is not called, so only this row's view changes.
                if(mAllApkInfo.get(pos).isCheckboxSelected){//if(isCheckboxSelected is true)
                    mAllApkInfo.get(pos).isCheckboxSelected = false;
                    checkHolder.viewCheckbox.setImageDrawable(cont.getResources().getDrawable(R.drawable.checkbox_selector_off));
                }else{//if(isCheckboxSelected is false)
                    mAllApkInfo.get(pos).isCheckboxSelected = true;
                    checkHolder.viewCheckbox.setImageDrawable(cont.getResources().getDrawable(R.drawable.checkbox_selector_on));
                }
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The section is chosen from the entry at this position, and its child count comes from
        // the start positions: with [0, 3] in a five-entry list, the installed header shows 5 - 3
        // = 2 and the not-installed header shows 3.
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

        // These are the condition ( 설치된 앱 , 미설치 앱 )
        if (mAllApkInfo.get(position).isInstalled) {
            holder.headerTitle.setText(mHeaderStrings[1]);
            holder.numChild.setText(Integer.toString(mAllApkInfo.size() - mHeaderIndices.get(1)));
            holder.headerIcon.setImageDrawable(cont.getResources().getDrawable(R.drawable.ac_alreadyinstall_apps));
        } else {
            holder.headerTitle.setText(mHeaderStrings[0]);
            try {
                // get(1) throws when the constructor found no installed entry, which sends control
                // to the catch below.
                holder.numChild.setText(Integer.toString(mHeaderIndices.get(1)));
            }catch (Exception e){
                // no installed section: every app is not installed
                holder.numChild.setText(Integer.toString(mAllApkInfo.size()));
            }
            holder.headerIcon.setImageDrawable(cont.getResources().getDrawable(R.drawable.ac_not_install_apps));
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Only two header ids, 0 and 1, so the sticky list groups consecutive entries by install
        // state; the same numbers are the section indices used by the indexer methods below.
        return mAllApkInfo.get(position).isInstalled ? 1 : 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // Empty only after clear(), since the constructor always adds a first start position.
        if (mHeaderIndices.isEmpty()) {
            return 0;
        }
        // Out-of-range sections are clamped: with [0, 3], section 5 maps to 1 and returns 3, and
        // section -2 maps to 0; with only [0], any section returns 0.
        if (section >= mHeaderIndices.size()) {
            section = mHeaderIndices.size() - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mHeaderIndices.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start position beyond this position: with [0, 3],
        // position 2 gives 0 and position 4 falls through to 1. With [0, 0], every position falls
        // through to 1.
        for (int i = 0; i < mHeaderIndices.size(); i++) {
            if (position < mHeaderIndices.get(i)) {
                return i - 1;
            }
        }
        return mHeaderIndices.size() - 1;
    }

    @Override
    public Object[] getSections() {
        // Section i is labeled by header string i, matching the section numbers from getHeaderId.
        return mHeaderStrings;
    }

    public void clear() {
        // After clearing, getCount returns 0 and getSections returns an empty array; the entry
        // list emptied is the same object the constructor received.
        mHeaderStrings = new String[] {};
        mHeaderIndices.clear();
        mAllApkInfo.clear();
        notifyDataSetChanged();
    }

}
