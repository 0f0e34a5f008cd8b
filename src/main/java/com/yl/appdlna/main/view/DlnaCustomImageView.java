/*
 * ImageView that hands its measured width and height to an optional listener after each measure
 * pass.
 */
package com.yl.appdlna.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DlnaCustomImageView extends ImageView {
    private OnMeasureListener onMeasureListener;

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.onMeasureListener = onMeasureListener;
    }

    /**
     * There is no Context-only constructor; each one takes an AttributeSet.
     */
    public DlnaCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DlnaCustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so that getMeasuredWidth and getMeasuredHeight return this
        // pass's values; the listener is called on every pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (onMeasureListener != null) {
            //对外提供一个方法
            onMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
        }

    }

    public interface OnMeasureListener {
        void onMeasureSize(int width, int height);
    }
}
