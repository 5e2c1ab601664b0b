/*
 * Feeds a sticky-header list of privacy items grouped into four sections: history, saved, IM and
 * manual cleaning. mHeaderIndices holds the starting position of each section in mPrivacyItems,
 * and the header counts and section lookups are all derived from those starts. Tapping an item's
 * text or icon calls its Launch with the shared handler, while tapping the checkbox toggles
 * isCheckboxSelected on the item in place. Both lists are static, so every instance reads whatever
 * the most recent constructor stored.
 */
package com.jalverel.cleandroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
public class PrivacyAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
	
	private LayoutInflater mInflater;
	Context cont = null;
	/**
	 * Static and replaced by the constructor, so these refer to the caller's own lists and clear()
	 * also empties them.
	 */
	private static List<PrivacyItem> mPrivacyItems = new ArrayList<>();
	private static List<Integer> mHeaderIndices = new ArrayList<>();
	private String[] mHeaderStrings;
	Handler mhand;
	
	Typeface font_xolonium = null;
	Typeface font_digital = null;
	
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
	static final String TF_PATH_DIGITAL = "fonts/digital.ttf";

	public PrivacyAdapter(Context context, List<PrivacyItem> privacyItems, List<Integer> headerIndices, Handler hand) {
		cont = context;
	    mInflater = LayoutInflater.from(context);
	    // Section titles indexed by header type 0 to 3; they are also returned as the section
	    // objects for fast scrolling.
	    mHeaderStrings = context.getResources().getStringArray(R.array.privacy_headers);
	    mPrivacyItems = privacyItems;
	    mHeaderIndices = headerIndices;
	    font_xolonium = Typeface.createFromAsset(cont.getAssets(), TF_PATH_XOLONIUM);
	    font_digital = Typeface.createFromAsset(cont.getAssets(), TF_PATH_DIGITAL);
	    mhand = hand;
	}

	@Override
	public int getCount() {
	    return mPrivacyItems.size();
	}

	@Override
	public Object getItem(int position) {
	    return mPrivacyItems.get(position);
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			

	    final ViewHolder holder;
	    if (convertView == null) {
	        holder = new ViewHolder();
	        convertView = mInflater.inflate(R.layout.privacy_list_item, parent, false);
	        
	        holder.viewTitle = (TextView) convertView.findViewById(R.id.id_privacy_item_title);
	 	   	holder.viewSummary = (TextView) convertView.findViewById(R.id.id_privacy_item_summary);
	 	   	holder.viewIcon = (ImageView) convertView.findViewById(R.id.id_privacy_item_image_icon);
	 	   	holder.viewCheckbox = (ImageView) convertView.findViewById(R.id.id_privacy_item_checkbox);
	 	   	holder.viewTextLin = (LinearLayout) convertView.findViewById(R.id.id_privacy_item_text_lin);
	
	        convertView.setTag(holder);
	    } else {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    
	    // The position is copied into a final local because the click listeners created below keep
	    // it.
	    final int pos;
	    pos = position;
	    PrivacyItem pi;
	    //Null pointer exception handling
	    try{
	    	pi = mPrivacyItems.get(pos);
	    }
	    catch(Exception e){
	    	// If the position is out of range, a blank item with empty texts and no icon is shown
	    	// instead of the exception propagating.
	    	pi = new PrivacyItem("", cont, null, "", "", 0, null, false, false, false, 0, false, "", null, null);
	    }
	    
	    holder.viewTitle.setTypeface(font_xolonium);
	    holder.viewSummary.setTypeface(font_xolonium);
	    
	    holder.viewTitle.setText(pi.title);
	    holder.viewSummary.setText(pi.summary);
	    if (pi.icon != null){
	    	holder.viewIcon.setImageDrawable(pi.icon);
	    }
	    
	    //Set onclick events for opening settings
	    holder.viewTextLin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//Check sizes
				if (pos < mPrivacyItems.size()){
					mPrivacyItems.get(pos).Launch(mhand);
				}
			}
		});
	    
	    holder.viewIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//Check sizes
				if (pos < mPrivacyItems.size()){
					mPrivacyItems.get(pos).Launch(mhand);
				}
			}
		});
	    
	    //If checkbox necessary
	    if (pi.isCheckboxNeeded){
	    	
	    	if (pi.isCheckboxSelected) {
		    	holder.viewCheckbox.setImageDrawable(cont.getResources().getDrawable(R.drawable.checkbox_selector_on));
		    }
		    else {
		    	holder.viewCheckbox.setImageDrawable(cont.getResources().getDrawable(R.drawable.checkbox_selector_off));
		    }
		    
		    //Set onclick events for select/deselect
		    final ViewHolder itemHolder = holder;
		    holder.viewCheckbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					// The toggle changes the item and this row's image directly and does not
					// notify the adapter, since only this row changes.
					if (mPrivacyItems.get(pos).isCheckboxSelected) {
						mPrivacyItems.get(pos).isCheckboxSelected = false;
						itemHolder.viewCheckbox.setImageDrawable(cont.getResources().getDrawable(R.drawable.checkbox_selector_off));
					}
					else {
						mPrivacyItems.get(pos).isCheckboxSelected = true;
						itemHolder.viewCheckbox.setImageDrawable(cont.getResources().getDrawable(R.drawable.checkbox_selector_on));
					}
				}
			});
		    
		    //If always present types, then set text and count
		    if (pi.alwaysPresentType == 1 || pi.alwaysPresentType == 2){
		    	SpannableString text = new SpannableString(pi.title + " (" + Integer.toString(pi.numPrivacy) + ")");
		    	text.setSpan( new ForegroundColorSpan(cont.getResources().getColor( R.color.color_text_off_white)), pi.title.length(), text.length(), 0 );
		    	holder.viewTitle.setText(text, TextView.BufferType.SPANNABLE); 
		    }
	    }
	    else {
	    	holder.viewCheckbox.setImageDrawable(cont.getResources().getDrawable(R.drawable.btn_check_null));
	    }
	    

	    return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
	    HeaderViewHolder holder;
	    if (convertView == null) {
	        holder = new HeaderViewHolder();
	        convertView = mInflater.inflate(R.layout.privacy_list_header, parent, false);
	        
	        holder.headerTitle = (TextView) convertView.findViewById(R.id.id_privacy_header_title);
	 	   	holder.numChild = (TextView) convertView.findViewById(R.id.id_privacy_header_text_num_children);
	 	   	holder.headerIcon = (ImageView) convertView.findViewById(R.id.id_privacy_header_image_icon);
	        
	        convertView.setTag(holder);
	    } else {
	        holder = (HeaderViewHolder) convertView.getTag();
	    }
	    
	    //Set font
	    holder.headerTitle.setTypeface(font_xolonium);
	    holder.numChild.setTypeface(font_digital);
	    
	    //Try to avoid null pointer exception
	    try{
	    // A section's count is the next section's start minus its own start; with starts [0, 5, 9,
	    // 12] and 15 items, the counts are 5, 4, 3 and 15 - 12 = 3.
	    switch (mPrivacyItems.get(position).headerType){
	    //History
	    case 0:
	    	holder.headerTitle.setText(mHeaderStrings[0]);
	    	holder.numChild.setText(Integer.toString(mHeaderIndices.get(1) - mHeaderIndices.get(0)));
	    	holder.headerIcon.setImageDrawable(cont.getResources().getDrawable(R.drawable.privacy_icons_history));
	    	break;
	    //Saved
	    case 1:
	    	holder.headerTitle.setText(mHeaderStrings[1]);
	    	holder.numChild.setText(Integer.toString(mHeaderIndices.get(2) - mHeaderIndices.get(1)));
	    	holder.headerIcon.setImageDrawable(cont.getResources().getDrawable(R.drawable.privacy_icons_saved));
	    	break;
	    //IM
	    case 2:
	    	holder.headerTitle.setText(mHeaderStrings[2]);
	    	holder.numChild.setText(Integer.toString(mHeaderIndices.get(3) - mHeaderIndices.get(2)));
	    	holder.headerIcon.setImageDrawable(cont.getResources().getDrawable(R.drawable.privacy_icons_chat));
	    	break;
	    //Manual cleaning
	    case 3:
	    	holder.headerTitle.setText(mHeaderStrings[3]);
	    	try{
	    		// The last section has no following start, so the total item count stands in for
	    		// it; a missing fourth start shows 0.
	    		holder.numChild.setText(Integer.toString(mPrivacyItems.size() - mHeaderIndices.get(3)));
	    	}
	    	catch(Exception e){
	    		holder.numChild.setText(Integer.toString(0));
	    	}
	    	holder.headerIcon.setImageDrawable(cont.getResources().getDrawable(R.drawable.privacy_manual_clean));
	    	break;
	    default:
	    	break;
	    }
	    }
	    catch(Exception e){
	    	
	    }

	    return convertView;
	}

	@Override
	public long getHeaderId(int position) {
	    //Headers are grouped by the item's header type
	    return mPrivacyItems.get(position).headerType;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped: with four starts, section 10 maps to 3 and -2 maps to
		// 0. With no starts the index becomes -1, the lookup throws and 0 is returned.
		if (section >= mHeaderIndices.size()) {
	        section = mHeaderIndices.size() - 1;
	    } else if (section < 0) {
	        section = 0;
	    }
		
		try{
			return mHeaderIndices.get(section);
		}
		catch(Exception e){
			return 0;
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the section just before the first start that lies past the position; with starts
		// [0, 5, 9, 12], position 7 first falls below 9 at index 2 and gives section 1, and
		// position 13 gives the last section, 3.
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

	class HeaderViewHolder {
		TextView headerTitle;
	 	TextView numChild;
	 	ImageView headerIcon;
	}

	class ViewHolder {
	    TextView viewTitle;
	    TextView viewSummary;
	    ImageView viewIcon;
	    ImageView viewCheckbox;
	    LinearLayout viewTextLin;
	}
	
	/**
	 * Empties the section titles and both shared lists, then notifies the list so it redraws with
	 * no rows.
	 */
	public void clear() {
		mHeaderStrings = new String[]{};
	    mHeaderIndices.clear();
	    mPrivacyItems.clear();
	    notifyDataSetChanged();
	}
}
