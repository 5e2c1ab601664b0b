/*
 * Backs a list of network entries, turning each NetworkActivity.NetworkList item into a row
 * showing its title and summary. The Xolonium typeface is loaded from assets once in the
 * constructor and applied to both text views of every row. Rows are recycled through a tag-stored
 * ViewHolder, so the inflation and view lookups happen only when the list supplies no reusable
 * view.
 */
package com.jalverel.cleandroid;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class NetworkListAdapter extends BaseAdapter {
    private Context context;
    private List<NetworkActivity.NetworkList> data;
    
    Typeface font_xolonium = null;
    static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
    
 
    /**
     * The list is kept by reference, so later changes to it show up after the caller notifies the
     * adapter.
     */
    public NetworkListAdapter(Context context, List<NetworkActivity.NetworkList> data) {

        this.context = context;
        this.data = data;
        font_xolonium = Typeface.createFromAsset(context.getAssets(), TF_PATH_XOLONIUM);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NetworkActivity.NetworkList getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the ID, so IDs do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NetworkActivity.NetworkList item = getItem(position);
        ViewHolder holder;
        // A null convertView means no recycled row is available: inflate one and cache its two
        // text views in a holder attached as the tag; otherwise reuse the holder from the tag.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // inflate custom layout called R.layout.network_row
            convertView = inflater.inflate(R.layout.network_row, parent, false);
 
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.network_row_title);
            holder.summary = (TextView) convertView.findViewById(R.id.network_row_summary);
 
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.title.setTypeface(font_xolonium);
        holder.summary.setTypeface(font_xolonium);
        holder.title.setText(item.title);
        holder.summary.setText(item.summary);
        
        return convertView;
    }
 
    static class ViewHolder {
        TextView title;
        TextView summary;
    }
	
	/**
	 * Drops the reference to the list; getCount and getItem read it directly, so the adapter must
	 * not be queried again after this call.
	 */
	public void Clear(){
		data = null;
	}
}
