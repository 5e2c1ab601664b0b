// Stand-in for part of the ListViewAnimations library as this app customised it; no registry serves
// that build. Written from this app's callers: rows slide into place from the list's right edge.
package com.haarman.listviewanimations.swinginadapters.prepared;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.haarman.listviewanimations.swinginadapters.AnimationAdapter;

public class SwingRightInAnimationAdapter extends AnimationAdapter {
	public SwingRightInAnimationAdapter(BaseAdapter decorated) {
		super(decorated);
	}

	@Override
	protected Animator getAnimator(ViewGroup parent, View view) {
		return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, Math.max(parent.getWidth(), view.getWidth()), 0f);
	}
}
