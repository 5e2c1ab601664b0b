/*
 * Binds a list of TaskInfoItem rows into a transparent-style row layout, reusing recycled views
 * through a ViewHolder kept as the view's tag. Every row is drawn one way: icon, name, summary, a
 * launch label on both sides of a violet back layer, and an empty checkbox image. isAlreadyBoosted
 * alone picks between an orange size text with a do-nothing click listener and the layout's
 * default colours with no listener. The typeface is loaded once in the constructor and reused for
 * each bind.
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

public class SwipeListTaskAdapterTrans extends BaseAdapter {
	private Context context;
	private List<TaskInfoItem> data;
	Typeface font_xolonium = null;
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";

	public SwipeListTaskAdapterTrans(Context context, List<TaskInfoItem> data) {
		this.context = context;
		this.data = data;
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
		// The position is returned as the id, so ids follow list order rather than item identity.
		return position;
	}

	/**
	 * No exception handling here, so a failure while inflating or binding goes straight to the
	 * caller.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final TaskInfoItem rowItem = getItem(position);
		// Assigned only when a new view is inflated; it serves just to store the holder as the
		// view's tag.
		final ViewHolder holderCopy;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.task_list_row_trans,
					parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.id_task_image_icon);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.id_task_checkbox);
			holder.parentCBLayout = (LinearLayout) convertView
					.findViewById(R.id.id_task_checkbox_lin);
			holder.title = (TextView) convertView
					.findViewById(R.id.id_task_title);
			holder.size = (TextView) convertView.findViewById(R.id.id_task_size);
			// The inflated colours are saved so a non-boosted bind can restore them after a
			// boosted item used this view.
			holder.sizeColors = holder.size.getTextColors();
			holder.back1 = (TextView) convertView
					.findViewById(R.id.backTextLeft);
			holder.back2 = (TextView) convertView
					.findViewById(R.id.backTextRight);
			holder.parentBack = (LinearLayout) convertView
					.findViewById(R.id.back);
			holderCopy = holder;
			convertView.setTag(holderCopy);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.back1.setTypeface(font_xolonium);
		holder.back2.setTypeface(font_xolonium);
		holder.icon.setImageDrawable(rowItem.icon);
		holder.title.setTypeface(font_xolonium);
		holder.size.setTypeface(font_xolonium);
		holder.title.setText(rowItem.appName);
		holder.size.setText(rowItem.summary);
		holder.back1.setText(R.string.swipe_launch);
		// The background is set on each bind, so a recycled view never shows another item's back
		// layer.
		holder.parentBack.setBackgroundResource(R.drawable.ui_background_color_violet_trans);
		holder.back2.setText(R.string.swipe_launch);
		holder.checkBox.setImageResource(R.drawable.btn_check_null);
		// Color and listener are reset for rows that are not boosted, so a recycled view does not
		// keep the boosted state.
		if (rowItem.isAlreadyBoosted) {
			// Orange (red 255, green 164, blue 104) marks an already boosted row.
			holder.size.setTextColor(Color.rgb(255, 164, 104));
			// swallow clicks on rows that are already boosted
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

				}
			});
		} else {
			holder.size.setTextColor(holder.sizeColors);
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;
	}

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
