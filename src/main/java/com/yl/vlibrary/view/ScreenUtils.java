package com.yl.vlibrary.view;

import android.content.Context;

public class ScreenUtils {

    /**
     * Width of the design the module sizes are given in.
     */
    private static final float DESIGN_WIDTH = 750f;

    /**
     * A size of the 750-wide design in px of this screen.
     */
    public static int getPxWithPcScale(Context context, int value) {
        // Example: 100 on a 1080 px wide screen gives 100 * 1080 / 750 = 144 px.
        return Math.round(value * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }
}
