// Stand-in for part of the ListViewAnimations library as this app customised it; no registry serves
// that build. Written from this app's callers: rows rise into place from the list's bottom.
package com.haarman.listviewanimations.swinginadapters.prepared;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.haarman.listviewanimations.swinginadapters.AnimationAdapter;

public class SwingBottomInAnimationAdapter extends AnimationAdapter {
	public SwingBottomInAnimationAdapter(BaseAdapter decorated) {
		super(decorated);
	}

	@Override
	protected Animator getAnimator(ViewGroup parent, View view) {
		return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, Math.max(parent.getHeight(), view.getHeight()), 0f);
	}
}
