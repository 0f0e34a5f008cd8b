package com.yl.frame.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yl.vlibrary.utils.LogK;

/**
 * Opens the page an assembly item links to.
 */
public class OpenPageUtils {

    /**
     * Type "activity" starts the class named by targetValue, with the extra "index" when readModel
     * is a number; type "url" opens targetValue with ACTION_VIEW. Other types open nothing.
     */
    public static void openDetails(Context c, String targetType, String targetValue, String targetTitle, String readModel) {
        if ("activity".equals(targetType)) {
            try {
                // targetValue must be a fully qualified class name; an unknown one is logged and
                // nothing opens.
                Intent intent = new Intent(c, Class.forName(targetValue));
                // isEmpty is checked first because isDigitsOnly is true for "".
                if (!TextUtils.isEmpty(readModel) && TextUtils.isDigitsOnly(readModel)) {
                    intent.putExtra("index", Integer.parseInt(readModel));
                }
                c.startActivity(intent);
            } catch (ClassNotFoundException e) {
                LogK.e("no page " + targetValue);
            }
        } else if ("url".equals(targetType)) {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetValue)));
        }
    }
}
