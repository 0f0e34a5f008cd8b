/*
 * An ImageView that clips its own drawing to a circle or to a rounded rectangle. setType stores
 * the shape and redraws, and onDraw rebuilds the clip path from the current size on each draw, so
 * a resize needs no extra call.
 */
package com.base.mclibrary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to a circle or to rounded corners.
 */
public class RoundImageView extends ImageView {

    private boolean isCircle = false;
    private float radius = 0;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param isCircle true clips to a circle, false to corners of the given radius in px
     */
    public void setType(boolean isCircle, float radius) {
        // With isCircle true the radius is ignored.
        this.isCircle = isCircle;
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw because the view's size can change. A 200×100 view as
        // a circle gets radius 50, centred at (100, 50).
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        if (isCircle) {
            path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }
        // save and restore keep the clip from reaching anything drawn on this canvas after the
        // image.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
