/* Stand-in for the chart library MPAndroidChart, which no registry reached here serves: a plain
 * renderer that keeps the data it is given and draws it simply. Only the members the app calls. */
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/** Phases of the chart's entry animation, from 0 to 1. */
public class ChartAnimator {
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    private final ValueAnimator.AnimatorUpdateListener listener;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.listener = listener;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(a -> {
            mPhaseX = (float) a.getAnimatedValue();
            mPhaseY = mPhaseX;
            if (listener != null) listener.onAnimationUpdate(a);
        });
        animator.start();
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
