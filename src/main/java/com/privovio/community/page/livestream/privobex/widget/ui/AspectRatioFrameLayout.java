/*
 * Rewrites the height measure spec to exactly width / aspectRatio when a positive ratio is set and
 * the width is constrained; otherwise it measures as a plain FrameLayout.
 */
package com.privovio.community.page.livestream.privobex.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its width at the aspect ratio (width over height); 0 keeps
 * the measured size.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    public float aspectRatio;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        // Only a change triggers requestLayout, so setting the same ratio again costs no layout
        // pass.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width carries no usable size, so the ratio is ignored there. A zero or
        // negative ratio is ignored too.
        if (aspectRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 1080 at ratio 16/9 (about 1.778) gives 607.5, which rounds to a
            // height of 608.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width / aspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
