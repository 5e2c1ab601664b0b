package com.taltatix.internal_rating_sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A SeekBar whose progress 0..starCount-1 stands for a rating of 1..starCount. With five stars the
 * max is 4, setRating(3) sets progress 2, and getRating then returns 3. The listener receives this
 * 1-based rating. The measured width is the star size times the star count.
 */
public class StarsSeekBar extends AppCompatSeekBar {

    private int starCount = 5;
    private OnRatingChangedListener listener;

    public StarsSeekBar(Context context) {
        this(context, null);
    }

    public StarsSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public StarsSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarsSeekBar, defStyle, 0);

        int numStars = a.getInt(R.styleable.StarsSeekBar_numStars, starCount);
        int rating = a.getInt(R.styleable.StarsSeekBar_rating, 0);
        a.recycle();

        // setStarCount is called only when the XML count differs from the default; otherwise the
        // max is set a few lines below.
        if (numStars > 0 && numStars != starCount) {
            setStarCount(numStars);
        }

        // Missing or non-positive ratings become 1, the lowest star.
        setRating(rating > 0 ? rating : 1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setSplitTrack(false);
        setMax(starCount - 1);
        setPadding(0, 0, 0, 0);
        setThumbOffset(0);

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onRatingChanged(StarsSeekBar.this, progress + 1, fromUser);
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }

    public OnRatingChangedListener getListener() {
        return listener;
    }

    public int getRating() {
        return getProgress() + 1;
    }

    public void setListener(OnRatingChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Asks for one star-size slot per star. For example, a 40px size with five stars requests
        // 200px, which resolveSizeAndState then fits to the parent's constraint. The height from
        // super is kept.
        int starWidth = getResources().getDimensionPixelSize(R.dimen.dialog_rate_star_circle_size);
        int measureWidth = starWidth * starCount;

        int resolvedWidth = resolveSizeAndState(measureWidth, widthMeasureSpec, 0);
        setMeasuredDimension(resolvedWidth, getMeasuredHeight());
    }

    public interface OnRatingChangedListener {
        void onRatingChanged(StarsSeekBar ratingBar, int rating, boolean fromUser);
    }

    /**
     * Zero or negative ratings map to progress 0, i.e. one star.
     */
    public void setRating(int stars) {
        setProgress(stars > 0 ? stars - 1 : 0);
    }

    /**
     * Non-positive counts are ignored. The max is recomputed here.
     */
    public void setStarCount(int starCount) {
        if (starCount <= 0) {
            return;
        }

        this.starCount = starCount;
        setMax(starCount - 1);
        requestLayout();
    }

    public int getStarCount() {
        return starCount;
    }
}
