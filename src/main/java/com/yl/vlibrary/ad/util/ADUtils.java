package com.yl.vlibrary.ad.util;

import android.content.Context;
import android.text.TextUtils;

import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;

import java.util.regex.Pattern;

/**
 * The ad switch: an ad kind ("GMNativeAd", "GMRewardAd", "GMInterstitialFullAd") is on only when
 * the pattern kept under KEY in LConstant.SP_NAME matches its name. Nothing in the app writes it,
 * so every kind is off.
 */
public class ADUtils {

    public static final String KEY = "ad_switch";

    private String adKey;
    private Context context;

    /**
     * context may be null; the application context is used then.
     */
    public ADUtils(String adKey, Context context) {
        this.adKey = adKey;
        this.context = context;
    }

    public boolean regex() {
        Context ctx = context != null ? context : LApp.getInstance();
        // Null when no context is given and the Application has not yet stored its instance.
        if (ctx == null) return false;
        String regex = ctx.getSharedPreferences(LConstant.SP_NAME, Context.MODE_PRIVATE).getString(KEY, "");
        // The whole name must match: "GM.*" turns on all three kinds, while "GMNativeAd" turns on
        // only the feed.
        return !TextUtils.isEmpty(regex) && Pattern.matches(regex, adKey);
    }
}
