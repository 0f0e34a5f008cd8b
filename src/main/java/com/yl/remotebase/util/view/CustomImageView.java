/*
 * Lets one listener learn the image's size in px as soon as a layout pass settles it, through the
 * OnMeasureListener given to setOnMeasureListener.
 */
package com.yl.remotebase.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that reports its measured size after every measure pass.
 */
public class CustomImageView extends ImageView {
    private OnMeasureListener onMeasureListener;

    /**
     * A later call replaces the listener; null stops the reports.
     */
    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.onMeasureListener = onMeasureListener;
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure must run first: only after it are getMeasuredWidth and getMeasuredHeight
        // set for this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onMeasure can run several times per layout, so the callback may get the same size more
        // than once.
        if (onMeasureListener != null) {
            //对外提供测量后的宽高
            onMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    public interface OnMeasureListener {
        void onMeasureSize(int width, int height);
    }
}
