package com.yl.vlibrary.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

/**
 * Tints icons and backgrounds with the theme colours.
 */
public class ThemeUtils {

    public static void RenderIcon(ImageView view, @ColorInt int color) {
        // Replaces any earlier tint of the image. The background is not touched.
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
    }

    /**
     * Tints the group's current background, so call it after each setBackgroundResource.
     */
    public static void RenderViewGroup(ViewGroup group, @ColorInt int color) {
        Drawable background = group.getBackground();
        // No background, nothing to tint.
        if (background == null) return;
        // mutate so the tint does not reach other views sharing the same drawable from resources.
        background = DrawableCompat.wrap(background.mutate());
        DrawableCompat.setTint(background, color);
        // Set back because wrap may return a different drawable object.
        group.setBackground(background);
    }
}
