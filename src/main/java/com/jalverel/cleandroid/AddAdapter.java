/*
 * Binds AddItem entries to reusable rows showing an app icon, name and an add or remove button.
 * The list it shows is the caller's own, so removals here and in AddActivity act on the same
 * items, and each removal is followed by notifyDataSetChanged. Row views are inflated once and
 * their child views kept in a ViewHolder tag.
 */
package com.jalverel.cleandroid;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AddAdapter extends BaseAdapter {

	private Context context;
	private List<AddItem> data;
	Typeface font_xolonium = null;
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";

	public AddAdapter(Context context, List<AddItem> data) {
		this.context = context;
		this.data = data;
		// Loaded once per adapter, then applied to every bound row.
		font_xolonium = Typeface.createFromAsset(context.getAssets(), TF_PATH_XOLONIUM);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public AddItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AddItem item = getItem(position);
		ViewHolder holder;

		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.add_list_row, parent, false);
			holder = new ViewHolder();

			holder.icon = (ImageView) convertView.findViewById(R.id.id_add_image_icon);
			holder.title = (TextView) convertView.findViewById(R.id.id_add_title);
			holder.back1 = (TextView) convertView.findViewById(R.id.backTextLeft);
			holder.back2 = (TextView) convertView.findViewById(R.id.backTextRight);
			holder.bAdd = (Button) convertView.findViewById(R.id.button_row_add);

			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.back1.setTypeface(font_xolonium);
		holder.back2.setTypeface(font_xolonium);
		holder.bAdd.setTypeface(font_xolonium);

		// Modes below 4 label the button and both swipe backgrounds as add, modes 4 and 5 as
		// remove.
		if (item.addType < 4)
		{
			holder.bAdd.setText(R.string.cd_add);
			holder.back1.setText(R.string.cd_add);
			holder.back2.setText(R.string.cd_add);
		}
		else
		{
			holder.bAdd.setText(R.string.cd_remove);
			holder.back1.setText(R.string.cd_remove);
			holder.back2.setText(R.string.cd_remove);
		}
		
		// The listener is set on every bind, so a recycled button acts on the position of its
		// current row.
		holder.bAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				item.Added();
				data.remove(position);
				notifyDataSetChanged();
			}
		});

		// A null icon leaves whatever image the recycled row already had.
		if (item.icon!=null){ holder.icon.setImageDrawable(item.icon); }
		holder.title.setTypeface(font_xolonium);
		holder.title.setText(item.appName);

		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView back1, back2;
		ImageView icon;
		Button bAdd;
	}

}
