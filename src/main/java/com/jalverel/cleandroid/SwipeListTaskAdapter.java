/*
 * Binds a list of TaskInfoItem rows into row views for a list, reusing recycled views through a
 * ViewHolder kept in each view's tag. Every getView call first clears state a recycled view may
 * still carry (size text colour, row click listener). It then fills the row in one of two modes
 * chosen by the item's isGameBooster flag. One mode is a selectable task row with a formatted size
 * and a checkbox that flips the item's isSelected. The other is a booster row with the summary, a
 * launch label on the back layer and no checkbox. The custom typeface is loaded once in the
 * constructor and shared by every row.
 */
package com.jalverel.cleandroid;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SwipeListTaskAdapter extends BaseAdapter {
	private Context context;
	private List<TaskInfoItem> data;
	Typeface font_xolonium = null;
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";

	public SwipeListTaskAdapter(Context context, List<TaskInfoItem> data) {
		this.context = context;
		this.data = data;
		// The font is created once per adapter, so binding a row never reads the asset again.
		font_xolonium = Typeface.createFromAsset(context.getAssets(),
				TF_PATH_XOLONIUM);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TaskInfoItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and are not tied to a
		// particular item.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final TaskInfoItem rowItem = getItem(position);
		// Any Throwable during inflation or binding is caught below and whatever convertView holds
		// is returned; if both inflations throw, that is null.
		try {
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				try {
					convertView = mInflater.inflate(R.layout.task_list_row,
							parent, false);
				} catch (Throwable t) {
					// fall back to the simpler row layout if inflation fails
					convertView = mInflater.inflate(R.layout.task_list_row_error,
							parent, false);
				}
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.id_task_image_icon);
				holder.checkBox = (ImageView) convertView
						.findViewById(R.id.id_task_checkbox);
				holder.parentCBLayout = (LinearLayout) convertView
						.findViewById(R.id.id_task_checkbox_lin);
				holder.title = (TextView) convertView
						.findViewById(R.id.id_task_title);
				holder.size = (TextView) convertView
						.findViewById(R.id.id_task_size);
				// The layout's own colours are kept so the reset below can undo the orange set for
				// an already boosted row when this view is reused for another item.
				holder.sizeColors = holder.size.getTextColors();
				holder.back1 = (TextView) convertView
						.findViewById(R.id.backTextLeft);
				holder.back2 = (TextView) convertView
						.findViewById(R.id.backTextRight);
				holder.parentBack = (LinearLayout) convertView
						.findViewById(R.id.back);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.back1.setTypeface(font_xolonium);
			holder.back2.setTypeface(font_xolonium);
			holder.size.setTextColor(holder.sizeColors);
			// A recycled view may still hold the empty listener attached to a boosted row;
			// clearing it here makes taps reach the list again.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
			if (!rowItem.isGameBooster) {
				holder.icon.setImageDrawable(rowItem.icon);
				holder.title.setTypeface(font_xolonium);
				holder.size.setTypeface(font_xolonium);
				holder.title.setText(rowItem.appName);
				holder.size
						.setText(CleandroidMain.formatSize(rowItem.taskSize));
				if (rowItem.isSelected) {
					holder.checkBox
							.setImageResource(R.drawable.checkbox_selector_on);
				} else {
					holder.checkBox
							.setImageResource(R.drawable.checkbox_selector_off);
				}
				// A final copy lets the anonymous listener reach the holder; the listener is
				// replaced on each bind, so it always acts on the current rowItem.
				final ViewHolder holderCopy = holder;
				// Tapping the checkbox area changes isSelected on the item in the shared data list
				// and swaps the image at once, without notifyDataSetChanged.
				holder.parentCBLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (rowItem.isSelected) {
							rowItem.isSelected = false;
							holderCopy.checkBox
									.setImageResource(R.drawable.checkbox_selector_off);
						} else {
							rowItem.isSelected = true;
							holderCopy.checkBox
									.setImageResource(R.drawable.checkbox_selector_on);
						}
					}
				});
			} else {
				holder.icon.setImageDrawable(rowItem.icon);
				holder.title.setTypeface(font_xolonium);
				holder.size.setTypeface(font_xolonium);
				holder.title.setText(rowItem.appName);
				holder.size.setText(rowItem.summary);
				holder.back1.setText(R.string.swipe_launch);
				holder.parentBack
						.setBackgroundResource(R.drawable.ui_background_color_violet);
				holder.back2.setText(R.string.swipe_launch);
				// Booster rows show an empty checkbox image, and the listener left by a task-row
				// bind is removed so tapping there does nothing.
				holder.checkBox.setImageResource(R.drawable.btn_check_null);
				holder.parentCBLayout.setOnClickListener(null);
				holder.parentCBLayout.setClickable(false);
				// Text color and the click listener are set only when the row is boosted; both are
				// reset at the start of every bind.
				if (rowItem.isAlreadyBoosted) {
					// Orange (red 255, green 164, blue 104) marks a row as already boosted.
					holder.size.setTextColor(Color.rgb(255, 164, 104));
					// swallow clicks on rows that are already boosted
					convertView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

						}
					});
				}
			}
		} catch (Throwable t) {

		}
		return convertView;
	}

	/**
	 * Caches the child views found once per inflated row; sizeColors holds the size text's colours
	 * as inflated, before any bind changes them.
	 */
	static class ViewHolder {
		ImageView icon;
		ImageView checkBox;
		LinearLayout parentCBLayout;
		LinearLayout parentBack;
		TextView title;
		TextView size;
		ColorStateList sizeColors;
		TextView back1;
		TextView back2;
	}
}
