// Stand-in for part of the ListViewAnimations library as this app customised it; no registry serves
// that build. Written from this app's callers: a wrapping adapter that animates each row in the
// first time its position is shown.
package com.haarman.listviewanimations.swinginadapters;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.haarman.listviewanimations.DelegatingAdapter;

import java.util.WeakHashMap;

public abstract class AnimationAdapter extends DelegatingAdapter {
	private AbsListView mList;
	private int mLastAnimated = -1;
	private final WeakHashMap<View, Animator> mRunning = new WeakHashMap<View, Animator>();

	public AnimationAdapter(BaseAdapter decorated) {
		super(decorated);
	}

	/** The list whose size sets how far rows travel in. */
	public void setAbsListView(AbsListView listView) {
		mList = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Animator old = convertView == null ? null : mRunning.remove(convertView);
		if (old != null) old.end();
		View view = super.getView(position, convertView, parent);
		if (view != null && position > mLastAnimated) {
			mLastAnimated = position;
			Animator anim = getAnimator(mList != null ? mList : parent, view);
			anim.setDuration(300);
			mRunning.put(view, anim);
			anim.start();
		}
		return view;
	}

	/** The animation that brings a newly shown row into place. */
	protected abstract Animator getAnimator(ViewGroup parent, View view);
}
