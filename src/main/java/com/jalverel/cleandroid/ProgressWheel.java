/*
 * Draws a circular gauge: a grey rim, a green arc and centred text. One field, progress, holds
 * either the arc's sweep in degrees or, while spinning, the moving arc's angle, which onDraw
 * advances each frame. setupBounds sizes the stroke, the text and the circle from the view's size.
 */
package com.jalverel.cleandroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress gauge: a rim, an arc of 0..360 degrees and a text in the middle. While
 * spinning, a short arc runs round the rim. It is stepped from worker threads, so every change
 * redraws through postInvalidate().
 */
public class ProgressWheel extends View {

	/**
	 * Cleared by every progress setter, so setting progress ends a spin.
	 */
	public boolean isSpinning = false;

	/**
	 * Holds the sweep in degrees from 0 to 360, or the spin angle while isSpinning is true.
	 */
	private int progress = 0;
	private String text = "";
	private final RectF circleBounds = new RectF();
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int barWidth = 20;
	private static final int SPIN_STEP = 10;
	private static final int SPIN_LENGTH = 60;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setColor(Color.parseColor("#33888888"));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setColor(Color.parseColor("#FF4CAF50"));
		textPaint.setColor(Color.parseColor("#FF4CAF50"));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setupBounds();
	}

	/** Fits the circle, the bar and the text to the view's current size. */
	public void setupBounds() {
		// A positive layout width is an exact size. MATCH_PARENT and WRAP_CONTENT are negative, so
		// in those cases the measured width is used instead.
		int w = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : getWidth();
		int h = getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height : getHeight();
		int size = Math.min(w, h);
		// E.g. a 280 px square gives barWidth 20 and text size 56. The floors are 4 px for the bar
		// and 12 px for the text.
		barWidth = Math.max(4, size / 14);
		rimPaint.setStrokeWidth(barWidth);
		barPaint.setStrokeWidth(barWidth);
		textPaint.setTextSize(Math.max(12, size / 5f));
		float half = barWidth / 2f;
		// Inset by half the stroke so the bar stays inside the view. Right and bottom come from
		// the smaller side, so a non-square view keeps its circle in the top-left square.
		circleBounds.set(getPaddingLeft() + half, getPaddingTop() + half,
				size - getPaddingRight() - half, size - getPaddingBottom() - half);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
		if (isSpinning) {
			// -90 degrees is the top. The 60-degree arc moves 10 degrees per frame and redraws
			// every 16 ms, so one turn takes 36 frames, about 0.6 s.
			canvas.drawArc(circleBounds, progress - 90, SPIN_LENGTH, false, barPaint);
			progress = (progress + SPIN_STEP) % 360;
			postInvalidateDelayed(16);
		} else {
			// Sweeps clockwise from the top: progress 180 fills the right half.
			canvas.drawArc(circleBounds, -90, progress, false, barPaint);
		}
		// ascent is negative, so this centres the text box vertically: ascent -40 and descent 10
		// put the baseline 15 px below the centre.
		float y = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, circleBounds.centerX(), y, textPaint);
	}

	public void resetCount() {
		// Does not stop a spin.
		progress = 0;
		setText("0%");
	}

	public void spin() {
		isSpinning = true;
		postInvalidate();
	}

	public void stopSpinning() {
		isSpinning = false;
		// During a spin, progress held the angle, so it is reset here.
		progress = 0;
		postInvalidate();
	}

	public void incrementProgress() {
		incrementProgressN(1);
	}

	public void incrementProgressN(int n) {
		isSpinning = false;
		// Capped at 360, which is a full ring.
		progress = Math.min(360, progress + n);
		postInvalidate();
	}

	public void decrementProgress() {
		isSpinning = false;
		progress = Math.max(0, progress - 1);
		postInvalidate();
	}

	public void setProgress(int i) {
		isSpinning = false;
		progress = i;
		postInvalidate();
	}

	public void setText(String text) {
		this.text = text;
		postInvalidate();
	}
}
