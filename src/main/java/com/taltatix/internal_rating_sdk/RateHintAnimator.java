/*
 * Plays an animated rating hint. bindView brings the hint view into place with a wobble, fades in
 * its shadow, then fills five stars one by one and empties them again, for four rounds. Each of
 * the first two stages starts from the end action of the one before. The fill rounds are queued
 * all at once on a Handler, each with a precomputed delay, rather than chained. getLayoutResId
 * supplies the layout whose star and shadow ids bindView looks up.
 */
package com.taltatix.internal_rating_sdk;

import android.os.Handler;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.taltatix.internal_rating_sdk.k.RatingCallback;

import java.util.ArrayList;
import java.util.List;

public class RateHintAnimator implements RatingCallback {
    /**
     * WOBBLE_FREQUENCY and INTERPOLATOR_DAMPING shape the entry curve in bindView; a larger
     * damping value makes the wobble fade more slowly.
     */
    private static final int WOBBLE_FREQUENCY = 10;
    private static final double INTERPOLATOR_DAMPING = 0.2;
    private static final int START_DELAY_MS = 1000;
    private static final int SHADOW_FADE_DURATION_MS = 300;
    private static final int ANIMATION_DURATION_MS = 800;
    private static final int STAR_STEP_DELAY_MS = 60;
    private static final int FILL_ROUNDS = 4;
    private static final int PULSE_DURATION_MS = 480;

    @Override
    public int getLayoutResId() {
        return R.layout.rate_hint_view;
    }

    @Override
    public void bindView(final View content) {
        final ImageView star1 = content.findViewById(R.id.imageStar1);
        final ImageView star2 = content.findViewById(R.id.imageStar2);
        final ImageView star3 = content.findViewById(R.id.imageStar3);
        final ImageView star4 = content.findViewById(R.id.imageStar4);
        final ImageView star5 = content.findViewById(R.id.imageStar5);
        final ImageView[] stars = new ImageView[]{star1, star2, star3, star4, star5};

        content.setVisibility(View.VISIBLE);
        // Animates from the rotation and vertical offset the inflated layout gives the view back
        // to zero, starting after 1000 ms and lasting 800 ms.
        content.animate()
                .rotation(0.f)
                .translationY(0.f).setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float x) {
                // Damped cosine: 0 at x = 0 and about 1 - cos(10)·e^-5 ≈ 1.006 at x = 1, so the
                // view overshoots and settles with a fading wobble.
                return (float) (1 - Math.cos(WOBBLE_FREQUENCY * x) * Math.pow(Math.E, -x / INTERPOLATOR_DAMPING));
            }
        }).withEndAction(new Runnable() {
            @Override
            public void run() {
                // translation animation for shadow
                content.findViewById(R.id.viewRatingCircleShadow).animate()
                        .alpha(1.0f)
                        .translationX(0.f)
                        .translationY(0.f)
                        .setDuration(SHADOW_FADE_DURATION_MS)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // Holds one round of steps: five star fills followed by one reset,
                                // run in list order.
                                final List<Runnable> filling = new ArrayList<>();

                                for (int i = 0; i < stars.length; i++) {
                                    final int starIndex = i;
                                    filling.add(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The first star's step also shrinks the shadow to
                                            // half scale and half alpha over 5 × 60 = 300 ms, the
                                            // time the five star steps take.
                                            if (starIndex == 0) {
                                                // shrink shadow while the stars fill
                                                float shrinkRatio = 0.5f;
                                                content.findViewById(R.id.viewRatingCircleShadow).animate()
                                                        .scaleX(shrinkRatio)
                                                        .scaleY(shrinkRatio)
                                                        .alpha(0.5f)
                                                        .setDuration(stars.length * STAR_STEP_DELAY_MS).start();
                                            }
                                            stars[starIndex].setImageResource(R.drawable.ic_star_filled);
                                        }
                                    });
                                }
                                // add one more for pulse animation
                                filling.add(new Runnable() {
                                    @Override
                                    public void run() {
                                        // some kind of pulse animation
                                        content.findViewById(R.id.viewRatingCircleShadow).animate()
                                                .scaleX(1.f)
                                                .scaleY(1.f)
                                                .alpha(1.0f)
                                                .setDuration(PULSE_DURATION_MS).start();

                                        // empty all stars
                                        for (ImageView star : stars) {
                                            star.setImageResource(R.drawable.ic_star_empty);
                                        }
                                    }
                                });

                                // play star fill animation
                                Handler h = new Handler();
                                for (int i = 0; i < FILL_ROUNDS; i++) {
                                    for (int j = 0; j < filling.size(); j++) {
                                        // Delay = round × 480 + (step + round × 6 + 1) × 60 with
                                        // six steps per round. Round 0 runs at 60–360 ms, round 1
                                        // at 900–1200 ms, and round 3 ends at 2880 ms; the 540 ms
                                        // gap between rounds leaves room for the 480 ms pulse.
                                        h.postDelayed(filling.get(j), i * PULSE_DURATION_MS + (j + i * filling.size() + 1) * STAR_STEP_DELAY_MS);
                                    }
                                }
                            }
                        }).start();
            }
        })
                .setDuration(ANIMATION_DURATION_MS)
                .setStartDelay(START_DELAY_MS)
                .start();
    }
}
