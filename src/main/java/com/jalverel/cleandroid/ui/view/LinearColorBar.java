package com.jalverel.cleandroid.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Linear horizontal bar with 3 colored segments (left, center, right).
 *
 * While the bar is pressed, the pressed segment is painted white.
 * Segments not included in the active segment flags are painted dark gray.
 */
public class LinearColorBar extends LinearLayout {

	/* Bar segment flags */
	public static final int FLAG_LEFT = 1;
	public static final int FLAG_CENTER = 2;
	public static final int FLAG_RIGHT = 4;
	public static final int FLAG_ALL = FLAG_LEFT | FLAG_CENTER | FLAG_RIGHT;

	/* Colors used to draw the bar */
	private static final int DEFAULT_PRIMARY_COLOR   = 0xff5EB2FF;
	private static final int DEFAULT_SECONDARY_COLOR = 0xffff5e5e;
	private static final int DEFAULT_TERTIARY_COLOR  = 0xffced7db;
	private static final int COLOR_DISABLED  = 0xff555555;
	private static final int COLOR_INACTIVE  = 0xffdddddd;
	private static final int COLOR_WHITE     = 0xffffffff;

	/* Reusable rectangle for bar segments */
	private final Rect barBounds = new Rect();

	/* Fill paint used to draw each segment */
	private final Paint fillPaint = new Paint();

	/* Reusable path for the left corner */
	private final Path leftPath = new Path();

	/* Reusable path for the stroke around the corner */
	private final Path strokePath = new Path();

	private final Paint barPaint = new Paint();

	/* Reusable paint for the stroke around the corner */
	private final Paint strokePaint = new Paint();

	/* Own local fields */
	private int primaryColor, secondaryColor, tertiaryColor;
	private int prevStart;
	private int prevEnd;
	private int barInset;
	private int activeSegments;
	private int leftBoundary;
	private int middleBoundary;
	private int pressedSegment;
	private int strokeWidth;
	private float leftRatio;
	private float middleRatio;
	private float rightRatio;
	private boolean gradientEnabled;
	private boolean reversed;
	private OnSegmentClickListener listener;

	/** Listener interface to handle clicks. */
	private interface OnSegmentClickListener {
		/**
		 * Reports that a segment of the bar was clicked.
		 * @param segment The clicked segment (FLAG_LEFT, FLAG_CENTER, FLAG_RIGHT).
		 */
		void onSegmentClick(int segment);
	}

	/** Initialises the component. */
	public LinearColorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);

		primaryColor = DEFAULT_PRIMARY_COLOR;
		secondaryColor = DEFAULT_SECONDARY_COLOR;
		tertiaryColor = DEFAULT_TERTIARY_COLOR;
		gradientEnabled = true;
		activeSegments = FLAG_ALL;
		barInset = 2;
		fillPaint.setStyle(Paint.Style.FILL);

		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setAntiAlias(true);
		
		 strokePaint.setStyle(Paint.Style.STROKE);

	        int dpi = getResources().getDisplayMetrics().densityDpi;
	        strokeWidth = (dpi >= DisplayMetrics.DENSITY_HIGH) ? 2 : 1;
	        strokePaint.setStrokeWidth(strokeWidth);
	        strokePaint.setAntiAlias(true);

		// the bar's white rounded background, set once: setting it while drawing asks for another draw
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(25);
		gd.setColor(0xCCFFFFFF);
		setBackground(gd);
	}

	private void updateShaders() {
		
		int shadowWith = 2;
		int heigthH = getPaddingTop() - getPaddingBottom();
		if (heigthH < 0) heigthH = 0;

		barBounds.top = heigthH;
		barBounds.bottom = getHeight();

		if (!gradientEnabled) return;

		if (reversed) {
			barPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, heigthH - shadowWith, this.tertiaryColor & 0xFFFFFF, this.tertiaryColor, Shader.TileMode.CLAMP));
		
		}else {
			barPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, heigthH - shadowWith, this.secondaryColor & 0xFFFFFF, this.secondaryColor, Shader.TileMode.CLAMP));
		
		}
		
		strokePaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, heigthH / 2, 0x00A0A0A0, 0xFFA0A0A0, Shader.TileMode.CLAMP));
	}

	/** Sets the click listener; the bar is clickable only while a listener is set. */
	public void setOnSegmentClickListener(OnSegmentClickListener listener) {
		if (listener != this.listener) {
			this.listener = listener;
			setClickable(listener != null);
		}
	}

	/** Updates the segment ratios (fractions of the bar width) and invalidates the bar. */
	 public void setRatios(float leftRatio, float middleRatio, float rightRatio)
	  {
	    this.leftRatio = leftRatio;
	    this.middleRatio = middleRatio;
	    this.rightRatio = rightRatio;
	    invalidate();
	  }

	 /**
	  * Gets notified from UI thread when the component gets selected (without actually
	  * receiving a click message).
	  *
	  * @param pressed Whether the component has been pressed or not.
	  */
	 @Override
	 protected void dispatchSetPressed(boolean pressed) {
		 invalidate();
	 }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Compute the segment boundaries and the direction.
		int viewWidth = getWidth();
		float width = viewWidth;
		int x = 0;
		int x2 = x + (int) (width * this.leftRatio);
		int x3 = x2 + (int) (width * this.middleRatio);
		int x4 = x3 + (int) (width * this.rightRatio);
		int startDraw = reversed ? x3 : x2;
		int endDraw = reversed ? x4 : x3;
		if (startDraw != prevStart || endDraw != prevEnd) {
			leftPath.reset();
			strokePath.reset();
			if (gradientEnabled && startDraw < endDraw) {
				int top = barBounds.top;
				float rightEdge = viewWidth + 2 - 1;
				leftPath.moveTo(startDraw, top);
				leftPath.cubicTo(startDraw, 0, -2, top, -2, 0);
				leftPath.lineTo(rightEdge, 0);
				leftPath.cubicTo(rightEdge, top, endDraw, 0, endDraw, barBounds.top);
				leftPath.close();

				float inset = strokeWidth + 0.5f;
				strokePath.moveTo(-2 + inset, 0);
				strokePath.cubicTo(-2 + inset, top, startDraw + inset, 0, startDraw + inset, barBounds.top);
				strokePath.moveTo(rightEdge - inset, 0);
				strokePath.cubicTo(rightEdge - inset, top, endDraw - inset, 0, endDraw - inset, barBounds.top);
			}
			prevStart = startDraw;
			prevEnd = endDraw;
		}

		if (!strokePath.isEmpty()) {
			canvas.drawPath(strokePath, strokePaint);
			canvas.drawPath(leftPath, barPaint);
		}
		int left = x;
		int right = viewWidth;
		int round = 25;
		if (x2 > x) {
			barBounds.left = x;
			barBounds.right = x2;
			fillPaint.setColor(segmentColor(primaryColor, FLAG_LEFT));

			RectF temp = new RectF(barBounds);
			canvas.drawRoundRect(new RectF(temp.left+barInset,temp.top+barInset,temp.right/2,temp.bottom-barInset), round, round, fillPaint);
			 canvas.drawRect(barBounds.left+(barBounds.right/3f), barBounds.top+barInset, barBounds.right, barBounds.bottom-barInset, fillPaint);

			left = x2;
			right -= x2 - x;
		}
		leftBoundary = x2;
		middleBoundary = x3;
		if (left < x3) {
			barBounds.left = left;
			barBounds.right = x3;
			fillPaint.setColor(segmentColor(secondaryColor, FLAG_CENTER));
			canvas.drawRect( barBounds.left,barBounds.top+barInset, barBounds.right, barBounds.bottom-barInset, fillPaint);
			right -= x3 - left;
			left = x3;
		}
		int segmentEnd = right + left;
		if (left < segmentEnd && rightRatio > 0) {
			barBounds.left = left;
			barBounds.right = segmentEnd;
			fillPaint.setColor(segmentColor(tertiaryColor, FLAG_RIGHT));
			
			RectF temp = new RectF(barBounds);
			
			canvas.drawRoundRect(new RectF(temp.left,temp.top+barInset,temp.right-barInset,temp.bottom-barInset), round, round, fillPaint);

			 canvas.drawRect(barBounds.left, barBounds.top+barInset, barBounds.right-barBounds.left/3f, barBounds.bottom-barInset, fillPaint);
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateShaders();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener == null || event.getAction() != MotionEvent.ACTION_DOWN) return super.onTouchEvent(event);

		int x = (int) event.getX();

		if (x < leftBoundary)        pressedSegment = FLAG_LEFT;
		else if (x < middleBoundary) pressedSegment = FLAG_CENTER;
		else                         pressedSegment = FLAG_RIGHT;

		invalidate();

		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		if (listener != null && pressedSegment != 0) {
			listener.onSegmentClick(pressedSegment);
			pressedSegment = 0;
		}
		return super.performClick();
	}

	/** Sets active segments and invalidates the bar. */
	public void setActiveSegments(int value) { activeSegments = value; invalidate(); }
	public void setReversed(boolean value) {
		if (reversed == value) return;
		reversed = value;
		updateShaders();
		invalidate(); 
	}

	public void setUsage(float total, float appsUsed, float junk ){
		
		float app1 =appsUsed / total;
		float app2 =  junk/ total;
		float remaining = 0;
		
		setRatios(app1,  app2, remaining); 
	}

	/** Sets the color of the bar. */
	public void setColors(int primary, int secondary, int tertiary) {
		this.primaryColor = primary;
		this.secondaryColor = secondary;
		this.tertiaryColor = tertiary;
		updateShaders();
		invalidate();
	}

	public void setDefaultColor()
	{
		primaryColor = DEFAULT_PRIMARY_COLOR;
	}

	public void setInactiveColor()
	{
		primaryColor =  COLOR_INACTIVE;
	}

	/** Sets shadow gradient enabled or not. Invalidates the bar. */
	public void setGradientEnabled(boolean value) { gradientEnabled = value; updateShaders(); invalidate(); }

	/** Returns the fill color of a bar segment taking into account its pressed and active states. */
	private int segmentColor(int color, int segment) {
		if (isPressed() && (pressedSegment & segment) != 0) color = COLOR_WHITE;
		else if ((segment & activeSegments) == 0) color = COLOR_DISABLED;
		return color;
	}
}
