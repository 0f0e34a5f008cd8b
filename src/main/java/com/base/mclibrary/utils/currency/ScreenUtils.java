package com.base.mclibrary.utils.currency;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * Width of the design the sizes are given in.
     */
    private static final float DESIGN_WIDTH = 750f;

    /**
     * A text or corner size of the 750-wide design in px of this screen, following the user's font
     * scale.
     */
    public static float getPxWithPcSp(Context context, int value) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // scaledDensity / density is the user's font scale. Example: 30 on a 1080 px wide screen
        // gives 30 * 1080 / 750 = 43.2 px, or 56.16 px at font scale 1.3.
        return value * dm.widthPixels / DESIGN_WIDTH * (dm.scaledDensity / dm.density);
    }
}
