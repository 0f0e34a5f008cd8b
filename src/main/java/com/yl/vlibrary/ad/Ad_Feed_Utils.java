package com.yl.vlibrary.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yl.vlibrary.ad.util.ADUtils;
import com.yl.vlibrary.utils.LogK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one native feed ad into a container and keeps it under a tag until cancelTag(tag).
 */
public class Ad_Feed_Utils {

    /**
     * Both maps are static and keyed by tag, so across all instances a tag holds at most one ad
     * and one pending request.
     */
    private static final Map<String, TTNativeExpressAd> ads = new HashMap<>();
    /**
     * The request each tag waits for; an answer that arrives after cancelTag or a newer show_ad is
     * dropped.
     */
    private static final Map<String, Ad_Feed_Utils> requests = new HashMap<>();

    public void show_ad(Context context, FrameLayout container, String tag) {
        show_ad(context, container, tag, 0);
    }

    /**
     * @param width width in dp of the ad view; 0 fills the container
     */
    public void show_ad(Context context, FrameLayout container, String tag, int width) {
        // Called again on every resume, so the tag's former ad goes first.
        cancelTag(tag);
        // With the switch off nothing is requested; cancelTag above has already removed the tag's
        // old ad.
        if (!new ADUtils("GMNativeAd", context).regex()) {
            return;
        }
        // Recorded before loading, so the callbacks can tell whether this request is still the
        // tag's current one.
        requests.put(tag, this);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(LoopAd.getCurrentFeedID())
                .setAdCount(1)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogK.e("feed onError code = " + code + " message = " + message);
                // Removed only while it is still this request, so a newer show_ad for the tag
                // keeps its entry.
                if (requests.get(tag) == Ad_Feed_Utils.this) requests.remove(tag);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (requests.get(tag) != Ad_Feed_Utils.this || list == null || list.isEmpty()) return;
                requests.remove(tag);
                TTNativeExpressAd ad = list.get(0);
                ads.put(tag, ad);
                View adView = ad.getExpressAdView();
                // Example: width 300 at density 2.0 gives 600 px.
                int w = width > 0 ? (int) (width * context.getResources().getDisplayMetrics().density) : ViewGroup.LayoutParams.MATCH_PARENT;
                // Anything else in the container is removed before the new ad is added.
                container.removeAllViews();
                container.addView(adView, new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
                container.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Removes the tag's ad from its container and destroys it; a load still running for the tag is
     * dropped when it answers.
     */
    public static void cancelTag(String tag) {
        requests.remove(tag);
        TTNativeExpressAd ad = ads.remove(tag);
        if (ad != null) {
            View adView = ad.getExpressAdView();
            if (adView != null && adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // The view is detached before the ad is destroyed, so no container keeps a destroyed
            // view.
            ad.destroy();
        }
    }
}
