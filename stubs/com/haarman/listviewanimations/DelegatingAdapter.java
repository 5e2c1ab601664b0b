// Stand-in for part of the ListViewAnimations library as this app customised it; no registry serves
// that build. Written from this app's callers: the shared base of the wrapping adapters below.
package com.haarman.listviewanimations;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** A BaseAdapter that shows another one's rows and passes on its change notices. */
public abstract class DelegatingAdapter extends BaseAdapter {
	protected final BaseAdapter mDecorated;

	protected DelegatingAdapter(BaseAdapter decorated) {
		mDecorated = decorated;
		// callers notify the adapter they wrapped, while the list observes the wrapper
		decorated.registerDataSetObserver(new DataSetObserver() {
			@Override public void onChanged() { notifyDataSetChanged(); }
			@Override public void onInvalidated() { notifyDataSetInvalidated(); }
		});
	}

	@Override public int getCount() { return mDecorated.getCount(); }
	@Override public Object getItem(int position) { return mDecorated.getItem(position); }
	@Override public long getItemId(int position) { return mDecorated.getItemId(position); }
	@Override public boolean hasStableIds() { return mDecorated.hasStableIds(); }
	@Override public int getViewTypeCount() { return mDecorated.getViewTypeCount(); }
	@Override public int getItemViewType(int position) { return mDecorated.getItemViewType(position); }
	@Override public boolean areAllItemsEnabled() { return mDecorated.areAllItemsEnabled(); }
	@Override public boolean isEnabled(int position) { return mDecorated.isEnabled(position); }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mDecorated.getView(position, convertView, parent);
	}
}
