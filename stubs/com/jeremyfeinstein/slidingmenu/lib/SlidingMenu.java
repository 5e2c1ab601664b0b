// Stand-in for the SlidingMenu library, which no registry serves. Written from this app's callers
// (CleandroidMain, SampleListFragment): only the members they call, doing the real work. The
// activity's window content slides aside to show a menu laid behind it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingMenu extends ViewGroup {
	/** The whole window content, action bar included, slides. The only style callers use. */
	public static final int SLIDING_WINDOW = 0;
	/** A horizontal drag anywhere on the content opens or closes the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View mAbove, mBehind;
	private int mTouchMode, mShadowWidth, mBehindOffset;
	private Drawable mShadow;
	private float mFade, mOffset, mDownX, mDownY, mDownOffset;
	private boolean mOpen, mDragging;
	private ValueAnimator mAnim;
	private final Paint mFadePaint = new Paint();
	private final int mSlop;

	public SlidingMenu(Context context) {
		super(context);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFadePaint.setColor(Color.BLACK);
		setWillNotDraw(false);
	}

	public void setTouchModeAbove(int mode) { mTouchMode = mode; }

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadow = getContext().getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	/** The width of content left showing when the menu is open. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** How dark the menu is while covered (0 none, 1 black); it lightens as it opens. */
	public void setFadeDegree(float degree) { mFade = degree; invalidate(); }

	/** Moves the window's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// Only SLIDING_WINDOW is handled here. The SlidingMenu library also accepts
		// SLIDING_CONTENT, which slides just the content below the action bar, but this stub
		// throws for it.
		if (slideStyle != SLIDING_WINDOW) throw new IllegalArgumentException("slide style " + slideStyle);
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		if (content.getBackground() == null) {
			// the content must hide the menu, so it takes the window's background
			TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
			int bg = a.getResourceId(0, 0);
			a.recycle();
			if (bg != 0) content.setBackgroundResource(bg);
		}
		mAbove = content;
		addView(content);
		decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout behind the content. */
	public void setMenu(int layoutResId) {
		if (mBehind != null) removeView(mBehind);
		mBehind = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		addView(mBehind, 0);
		setOffset(mOffset);
	}

	public void toggle() { toggle(true); }

	public void toggle(boolean animate) { slideTo(!mOpen, animate); }

	private int openOffset() { return Math.max(0, getWidth() - mBehindOffset); }

	private void slideTo(boolean open, boolean animate) {
		mOpen = open;
		if (mAnim != null) mAnim.cancel();
		float target = open ? openOffset() : 0;
		if (!animate || getWidth() == 0) { setOffset(target); return; }
		mAnim = ValueAnimator.ofFloat(mOffset, target).setDuration(250);
		mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator va) { setOffset((Float) va.getAnimatedValue()); }
		});
		mAnim.start();
	}

	private void setOffset(float offset) {
		mOffset = offset;
		if (mAbove != null) mAbove.setTranslationX(offset);
		if (mBehind != null) mBehind.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
		setMeasuredDimension(w, h);
		if (mAbove != null) mAbove.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		if (mBehind != null) mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - mBehindOffset), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mAbove != null) mAbove.layout(0, 0, r - l, b - t);
		if (mBehind != null) mBehind.layout(0, 0, Math.max(0, r - l - mBehindOffset), b - t);
		if (mOpen && (mAnim == null || !mAnim.isRunning()) && mOffset != openOffset()) setOffset(openOffset());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int edge = (int) mOffset;
		if (edge <= 0) return;
		int open = openOffset();
		mFadePaint.setAlpha((int) (255 * mFade * (open > 0 ? 1f - Math.min(1f, mOffset / open) : 0f)));
		canvas.drawRect(0, 0, edge, getHeight(), mFadePaint);
		if (mShadow != null && mShadowWidth > 0) {
			mShadow.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			mShadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownOffset = mOffset;
			mDragging = false;
			// while open, a touch on the strip of content still showing closes the menu
			return mOpen && mDownX >= mOffset;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
			// Here no touch mode other than TOUCHMODE_FULLSCREEN ever starts a drag. In the
			// SlidingMenu library, TOUCHMODE_MARGIN (0, which is also this stub's default) still
			// lets a drag from the edge margin open the menu.
			if (mTouchMode == TOUCHMODE_FULLSCREEN && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(dy)) {
				mDragging = true;
				if (mAnim != null) mAnim.cancel();
				if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			}
			return mDragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && mTouchMode == TOUCHMODE_FULLSCREEN && Math.abs(ev.getX() - mDownX) > mSlop) mDragging = true;
			if (mDragging) setOffset(Math.max(0, Math.min(openOffset(), mDownOffset + ev.getX() - mDownX)));
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) slideTo(mOffset > openOffset() / 2f, true);
			else if (mOpen && mDownX >= mDownOffset) slideTo(false, true);
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) slideTo(mOpen, true);
			mDragging = false;
			return true;
		}
		return false;
	}
}
