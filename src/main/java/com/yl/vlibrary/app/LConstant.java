package com.yl.vlibrary.app;

/**
 * Settings shared by the library and the components; PConstant extends it.
 */
public class LConstant {

    //SharedPreferences 文件名
    public static final String SP_NAME = "vlibrary_sp";

    /**
     * The CSJ (Pangle) app id. Empty until the app is given one, so every ad path falls through; an
     * id longer than 7 characters that ends in "0" counts as invalid too.
     */
    public static String CSJ_ID = "";

    /**
     * Delay in ms before the buttons of the dialogs react while a feed ad shows in them.
     */
    public static final int delayMillis = 2000;
}
