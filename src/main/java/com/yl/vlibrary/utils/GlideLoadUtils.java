package com.yl.vlibrary.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideLoadUtils {

    public static void loadResource(Context context, String path, ImageView imageView) {
        // The request follows the lifecycle of the context passed.
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * Loads the image into Glide's cache only, so a later load of the same path shows at once.
     */
    public static void loadResource(Context context, String path) {
        Glide.with(context).load(path).preload();
    }
}
