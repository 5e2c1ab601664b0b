/*
 * Feeds an ExpandableListView with a two-level list of cleanable items. Each TrashGroup becomes a
 * group row and each of its TrashChild entries becomes a child row, and both kinds of row keep
 * their views in a holder stored in the row tag. Check-box taps flip selection flags on the shared
 * model objects, then call notifyDataSetChanged so every visible row is rebound from those flags.
 * Tapping a child's text or icon calls TrashChild.launch with the adapter's handler. Tapping a
 * group body expands or collapses it, or shows its files when it has no children.
 */
package com.jalverel.cleandroid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class TrashAdapter extends BaseExpandableListAdapter {
    /**
     * Set once the user taps a group body to expand or collapse it, and from then on getGroupView
     * stops auto-expanding groups. Only the constructor resets it.
     */
    boolean touchedOnce = false;
    static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
    /**
     * Loaded once from assets in the constructor and applied to every title, size and advice text
     * on each bind.
     */
    Typeface font_xolonium = null;
    Context cont = null;
    public Activity activity;
    /**
     * Passed unchanged to TrashChild.launch when a child row's text or icon is tapped.
     */
    Handler handler;
    /**
     * Held by reference, not copied, so clear() and the selection toggles act on the caller's list
     * and its objects.
     */
    private final List<TrashGroup> groups;
    private LayoutInflater li;
    /**
     * Caches a group row's views in its tag so a recycled row skips the findViewById lookups.
     */
    static class ViewHolderGroup {
        ImageView groupIcon;
        ImageView groupCheckBox;
        TextView groupTitle;
        TextView groupSize;
        TextView groupAdvice;
        LinearLayout groupCBLayout;
        LinearLayout frontLayout;
    }
    /**
     * Same holder scheme for child rows, with separate layouts for the check box and the tappable
     * text.
     */
    static class ViewHolderChild {
        ImageView childIcon;
        ImageView childCheckBox;
        TextView childTitle;
        TextView childSize;
        LinearLayout childCBLayout;
        LinearLayout childTVLayout;
    }
    /**
     * The font load runs here, and Typeface.createFromAsset throws if the asset cannot be read, so
     * construction fails in that case.
     */
    public TrashAdapter(Context cont, Activity act, Handler hand, List<TrashGroup> groups) {
        this.handler = hand;
        this.cont = cont;
        this.activity = act;
        this.groups = groups;
        font_xolonium = Typeface.createFromAsset(cont.getAssets(), TF_PATH_XOLONIUM);
        // One inflater serves every group and child row.
        li = (LayoutInflater)
                cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        touchedOnce = false;
    }
    public List<TrashGroup> getGroups() {
        return groups;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A group whose children list is null has no children here and reports zero in
        // getChildrenCount.
        return groups.get(groupPosition).children != null ? groups.get(groupPosition).children.get(childPosition) : null;
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, so group 2, child 5 gives 2005. The id is -1 when the
        // group's children list is null.
        return groups.get(groupPosition).children != null ? groupPosition * 1000L + childPosition : -1;
    }
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // This check mirrors getChildrenCount. The else branch inflates a blank layout each time
        // without reusing convertView.
        if(groups.get(groupPosition).children!=null) {
            final TrashChild children = (TrashChild) getChild(groupPosition, childPosition);
            final TrashGroup group = (TrashGroup) getGroup(groupPosition);
            final ViewHolderChild child;
            if (convertView == null) {
                convertView = li.inflate(R.layout.trash_list_details, parent, false);
                child = new ViewHolderChild();
                child.childIcon = (ImageView) convertView.findViewById(R.id.id_trash_detail_image_icon);
                child.childCheckBox = (ImageView) convertView.findViewById(R.id.id_trash_detail_checkbox);
                child.childCBLayout = (LinearLayout) convertView.findViewById(R.id.id_trash_detail_checkbox_lin);
                child.childTVLayout = (LinearLayout) convertView.findViewById(R.id.id_trash_detail_text_lin);
                child.childTitle = (TextView) convertView.findViewById(R.id.id_trash_detail_title);
                child.childSize = (TextView) convertView.findViewById(R.id.id_trash_detail_size);
                convertView.setTag(child);
            } else {
                child = (ViewHolderChild) convertView.getTag();
            }
            // Cache children carry their own icon, and every other child shows its group's icon.
            if (group.isCache) {
                child.childIcon.setImageDrawable(children.childIcon);
            } else {
                child.childIcon.setImageDrawable(group.icon);
            }
            if (children.isChildSelected) {
                child.childCheckBox.setImageResource(R.drawable.checkbox_selector_on);
            } else {
                child.childCheckBox.setImageResource(R.drawable.checkbox_selector_off);
            }
            // Listeners are reattached on every bind because a recycled row may now show a
            // different child. Each listener captures the current child, group and holder.
            child.childCBLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (children.isChildSelected) {
                        children.isChildSelected = false;
                        child.childCheckBox.setImageResource(R.drawable.checkbox_selector_off);
                        // The parent flag is recomputed from all of its children after the change,
                        // so a group stays checked while any child is checked.
                        group.isSelected = boolToggleParent(group);
                    } else {
                        children.isChildSelected = true;
                        child.childCheckBox.setImageResource(R.drawable.checkbox_selector_on);
                        group.isSelected = boolToggleParent(group);
                    }
                    // Rebinding also redraws the group row, so its check box follows the
                    // recomputed parent flag.
                    TrashAdapter.this.notifyDataSetChanged();
                }
            });
            child.childTVLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    children.launch(handler);
                }
            });
            child.childIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    children.launch(handler);
                }
            });
            // Fonts are set on each bind because the holder may belong to a freshly inflated row.
            child.childTitle.setTypeface(font_xolonium);
            child.childSize.setTypeface(font_xolonium);
            // Appends the path count and colors only that suffix. For "Cache" with 3 paths the
            // text is "Cache (3)", and the span runs from index 5 to 9, covering " (3)".
            if (children.cleanPaths != null && children.cleanPaths.size() > 0) {
                SpannableString WordtoSpanTi = new SpannableString(children.childName + " (" + Integer.toString(children.cleanPaths.size()) + ")");
                WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_text_off_white)), children.childName.length(), WordtoSpanTi.length(), 0);
                child.childTitle.setText(WordtoSpanTi, TextView.BufferType.SPANNABLE);
            } else {
                child.childTitle.setText(children.childName);
            }
            child.childSize.setText(CleandroidMain.formatSize(children.size));
        } else{
            convertView = li.inflate(R.layout.empty_layout, parent, false);
        }
        return convertView;
    }
    /**
     * Returns true when at least one child is selected, and false for a null or empty list. For
     * flags [false, true, false] the loop sets b at the second child and returns true. The
     * single-child branch returns that child's flag, which gives the same result.
     */
    private boolean boolToggleParent (TrashGroup t) {
        boolean b = false;
        if (t.children!=null) {
            if(t.children.size() == 1){
                b = t.children.get(0).isChildSelected;
            } else {
                for (TrashChild tc : t.children) {
                    if (tc.isChildSelected) {
                        b = true;
                    }
                }
            }
        }
        return b;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children != null ? groups.get(groupPosition).children.size() : 0;
    }
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }
    @Override
    public int getGroupCount() {
        return groups.size();
    }
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }
    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }
    @Override
    public long getGroupId(int groupPosition) {
        // The group's total size serves as its id. hasStableIds returns false, so these ids are
        // not promised to stay fixed.
        return groups.get(groupPosition).totalSize;
    }
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        final TrashGroup group = (TrashGroup) getGroup(groupPosition);
        final ViewHolderGroup group1;
        if (convertView == null) {
            convertView = li.inflate(R.layout.trash_list_group, parent, false);
            group1 = new ViewHolderGroup();
            group1.groupIcon = (ImageView) convertView.findViewById(R.id.id_trash_group_image_icon);
            group1.groupCheckBox = (ImageView) convertView.findViewById(R.id.id_trash_group_checkbox);
            group1.groupCBLayout = (LinearLayout) convertView.findViewById(R.id.id_trash_group_checkbox_lin);
            group1.frontLayout = (LinearLayout) convertView.findViewById(R.id.front);
            group1.groupTitle = (TextView) convertView.findViewById(R.id.id_trash_group_title);
            group1.groupSize = (TextView) convertView.findViewById(R.id.id_trash_group_size);
            group1.groupAdvice = (TextView) convertView.findViewById(R.id.id_trash_group_summary);
            convertView.setTag(group1);
        } else {
            group1 = (ViewHolderGroup) convertView.getTag();
        }
        group1.groupIcon.setImageDrawable(group.icon);
        if (group.isSelected) {
            group1.groupCheckBox.setImageResource(R.drawable.checkbox_selector_on);
        } else {
            group1.groupCheckBox.setImageResource(R.drawable.checkbox_selector_off);
        }
        group1.groupCBLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles through TrashGroup.setSelected and updates the box at once.
                // notifyDataSetChanged then rebinds all rows so the child boxes reflect the model.
                if (group.isSelected) {
                    group.setSelected(false);
                    group1.groupCheckBox.setImageResource(R.drawable.checkbox_selector_off);
                } else {
                    group.setSelected(true);
                    group1.groupCheckBox.setImageResource(R.drawable.checkbox_selector_on);
                }
                TrashAdapter.this.notifyDataSetChanged();
            }
        });
        // Final copies of the position and expansion state for the frontLayout listener below.
        final int gpos =  groupPosition;
        final boolean isexp = isExpanded;
        // The adapter must be attached to an ExpandableListView, because this cast of the parent
        // fails otherwise.
        final ExpandableListView mExpandableListView = (ExpandableListView) parent;

        group1.frontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if it doesn't have children, the view button is on the group!
                if (group.hasNoChild) {
                    group.ShowFilesInFolder();
                }
                else {
                    touchedOnce = true;
                    // Uses the expansion state captured when this row was last bound.
                    if (isexp) {
                        mExpandableListView.collapseGroup(gpos);
                    } else {
                        mExpandableListView.expandGroup(gpos);
                    }
                }
            }
        });
        //expand when there are fewer than 3 groups or this group has fewer than 5 children, until the user has touched a group
        if(group.children != null && group.children.size()>0){
            SpannableString WordtoSpanTi = new SpannableString(group.appName + " (" + Integer.toString(group.children.size())+")");
            WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_text_off_white)), group.appName.length(), WordtoSpanTi.length(), 0);
            group1.groupTitle.setText(WordtoSpanTi, TextView.BufferType.SPANNABLE);
            // For example, with 4 groups a 3-child group still expands while a 6-child group does
            // not. With 2 groups even a 10-child group expands, until touchedOnce is set.
            if (!((groups.size()>=3 && group.children.size()>=5) || touchedOnce)) {
                mExpandableListView.expandGroup(gpos);
            }
        }
        else
            group1.groupTitle.setText(group.appName);
        group1.groupTitle.setTypeface(font_xolonium);
        group1.groupSize.setTypeface(font_xolonium);
        group1.groupAdvice.setTypeface(font_xolonium);

        // adviceColorRes is a color resource id resolved on every bind, so each group's advice
        // line takes that group's own color.
        group1.groupAdvice.setTextColor(cont.getResources().getColor(group.adviceColorRes));
        group1.groupSize.setText(CleandroidMain.formatSize(group.totalSize));
        group1.groupAdvice.setText(group.advice);
        return convertView;
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }
    /**
     * Empties the very list passed to the constructor, then refreshes the view.
     */
    public void clear () {
        groups.clear();
        notifyDataSetChanged();
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The list never selects child rows itself, so taps are handled only by the listeners
        // attached in getChildView.
        return false;
    } }
