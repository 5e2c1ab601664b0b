/*
 * ArrayAdapter that draws each ShareItem as a label and an icon from the dialog_share_item layout.
 * New rows are inflated once, and a ViewHolder kept in the view's tag caches the two child views.
 * Recycled rows reuse the holder and are only rebound. The list given to the constructor goes to
 * the base adapter and is also kept here, and getView and getItem both index into it.
 */
package com.jalverel.cleandroid.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalverel.cleandroid.R;

import java.util.List;

public class ShareItemAdapter extends ArrayAdapter<ShareItem> {

    private LayoutInflater inflater;
    private List<ShareItem> items;

    /**
     * The list is passed to super, so the base adapter's count comes from the same list that
     * getView reads.
     */
    public ShareItemAdapter(Activity activity, @NonNull List<ShareItem> items) {
        super(activity, R.layout.dialog_share_item, items);
        this.items = items;
        inflater = activity.getLayoutInflater();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // With no convertView, a new row is inflated and its holder is built once and stored
            // in the tag. A recycled row gets its holder back from the tag.
            view = inflater.inflate(R.layout.dialog_share_item, null);
            viewHolder = new ViewHolder();
            viewHolder.labelView = view.findViewById(R.id.dialogShareItemTextLabel);
            viewHolder.iconView = view.findViewById(R.id.dialogShareItemImageIcon);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every bind overwrites both label and icon, so a recycled row never keeps the previous
        // item's values.
        viewHolder.labelView.setText(items.get(position).getLabel());
        viewHolder.iconView.setImageDrawable(items.get(position).getIcon());

        return view;
    }

    @NonNull
    @Override
    public ShareItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Static, so it holds no reference to the adapter and only caches the row's two child views.
     */
    private static class ViewHolder {
        TextView labelView;
        ImageView iconView;
    }
}
