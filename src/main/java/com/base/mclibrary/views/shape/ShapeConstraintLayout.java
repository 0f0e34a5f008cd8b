package com.base.mclibrary.views.shape;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout on a shape background whose fill can be changed.
 */
public class ShapeConstraintLayout extends ConstraintLayout {

    public ShapeConstraintLayout(Context context) {
        super(context);
    }

    public ShapeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fills the shape with a colour Color.parseColor takes; a shape background from the layout
     * keeps its corners.
     */
    public void setSolidColor(String color) {
        Drawable background = getBackground();
        // mutate() keeps the colour change from reaching other views whose drawable comes from the
        // same resource. Any other background, or none, is replaced by a plain rectangle.
        GradientDrawable shape = background instanceof GradientDrawable ? (GradientDrawable) background.mutate() : new GradientDrawable();
        // Takes forms such as "#FF5722" or "#80FF5722"; a string Color.parseColor does not know
        // throws IllegalArgumentException.
        shape.setColor(Color.parseColor(color));
        setBackground(shape);
    }
}
