// Stand-in for part of the ListViewAnimations library as this app customised it (front/back row
// views, a move direction); no registry serves that build. Written from this app's callers: a
// horizontal swipe slides a row's front view aside over its back views and, past a third of the
// row's width, the row is dismissed through OnDismissCallback.
package com.haarman.listviewanimations.itemmanipulation;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.haarman.listviewanimations.DelegatingAdapter;

public class SwipeDismissAdapter extends DelegatingAdapter implements View.OnTouchListener {
	private final OnDismissCallback mCallback;
	private AbsListView mList;
	private boolean mParentScrolls, mSwiping, mAnimating;
	private int mFrontId, mBackLTId, mBackRTId, mDirection, mSlop, mPosition;
	private float mDownX, mDownY;
	private View mRow, mFront;

	public SwipeDismissAdapter(BaseAdapter decorated, OnDismissCallback callback) {
		super(decorated);
		mCallback = callback;
	}

	/** Installs the swipe handling on the list (it stays there when another adapter is set). */
	public void setAbsListView(AbsListView listView) {
		mList = listView;
		mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
		listView.setOnTouchListener(this);
	}

	/** The list sits in a horizontally scrolling parent, which must not take a row's swipe. */
	public void setIsParentHorizontalScrollContainer(boolean parentScrolls) { mParentScrolls = parentScrolls; }

	/** The row's view that slides; without one the whole row slides. */
	public void setFrontViewResId(int id) { mFrontId = id; }

	/** The back view uncovered on the left when the front moves right. */
	public void setBackLTViewResId(int id) { mBackLTId = id; }

	/** The back view uncovered on the right when the front moves left. */
	public void setBackRTViewResId(int id) { mBackRTId = id; }

	/** 0: rows swipe both ways; 1: rightward only; 2: leftward only. */
	public void setMoveDirection(int direction) { mDirection = direction; }

	private boolean allowed(float dx) {
		return mDirection == 0 || (mDirection == 1 && dx > 0) || (mDirection == 2 && dx < 0);
	}

	private void parentTakes(boolean canTake) {
		ViewParent p = mList.getParent();
		if (p != null) p.requestDisallowInterceptTouchEvent(!canTake);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mAnimating) return true;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mRow = null;
			Rect hit = new Rect();
			for (int i = 0; i < mList.getChildCount(); i++) {
				View child = mList.getChildAt(i);
				child.getHitRect(hit);
				if (hit.contains((int) ev.getX(), (int) ev.getY())) {
					mPosition = mList.getPositionForView(child);
					if (mPosition != AdapterView.INVALID_POSITION) mRow = child;
					break;
				}
			}
			if (mRow == null) return false;
			mFront = mFrontId != 0 ? mRow.findViewById(mFrontId) : null;
			if (mFront == null) mFront = mRow;
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			if (mParentScrolls) parentTakes(false);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mRow == null) return false;
			float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
			if (!mSwiping) {
				if (Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(dy) && allowed(dx)) {
					mSwiping = true;
					parentTakes(false);
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					mList.onTouchEvent(cancel);
					cancel.recycle();
				} else {
					// a vertical drag or one the wrong way is not ours: the parent may have it
					if (mParentScrolls && (Math.abs(dx) > mSlop || Math.abs(dy) > mSlop)) parentTakes(true);
					return false;
				}
			}
			float tx = mDirection == 1 ? Math.max(0, dx) : mDirection == 2 ? Math.min(0, dx) : dx;
			mFront.setTranslationX(tx);
			showBack(mRow, tx);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mRow == null || !mSwiping) { mRow = null; return false; }
			float moved = mFront.getTranslationX();
			boolean dismiss = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(moved) > mRow.getWidth() / 3f;
			slideFront(dismiss ? Math.signum(moved) * mRow.getWidth() : 0f, dismiss ? mPosition : -1);
			mRow = null;
			mSwiping = false;
			return true;
		}
		return false;
	}

	private void showBack(View row, float tx) {
		View lt = mBackLTId != 0 ? row.findViewById(mBackLTId) : null;
		View rt = mBackRTId != 0 ? row.findViewById(mBackRTId) : null;
		if (lt != null) lt.setVisibility(tx >= 0 ? View.VISIBLE : View.INVISIBLE);
		if (rt != null) rt.setVisibility(tx <= 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/** Slides the front to x; a dismissed row's front returns home after the callback has run. */
	private void slideFront(float x, final int dismissedPosition) {
		final View front = mFront, row = mRow;
		mAnimating = true;
		front.animate().translationX(x).setDuration(200).withEndAction(new Runnable() {
			public void run() {
				mAnimating = false;
				if (dismissedPosition >= 0) mCallback.onDismiss(mList, new int[] { dismissedPosition });
				front.setTranslationX(0);
				showBack(row, 0);
			}
		});
	}
}
