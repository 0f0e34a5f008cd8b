/*
 * Requests and shows one full-screen video ad through TTAdSdk and reports to one of two listener
 * kinds. The constructors that take a context start at once through init, which checks
 * LConstant.CSJ_ID, an ADUtils regex and two static cool-downs before calling
 * loadInterstitialFullAd; showInterFullAd does the same check against LoopAd's current screen id.
 * Both loaded callbacks pass the ad to showInterstitialFullAd, which shows it at most once per
 * instance. A CQP listener hears true when the ad closes, a CQP_Load_Success listener hears true
 * when it appears, and either hears false when a check or the load fails.
 */
package com.yl.vlibrary.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.yl.vlibrary.ad.util.ADUtils;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.utils.LogK;

public class Ad_Screen_Utils {
    /**
     * Default unit id, read when the instance is created; the four-argument constructor and
     * showInterFullAd replace it.
     */
    private String mAdUnitId = LoopAd.getCurrentScreenID();
    /**
     * Seconds that must pass since the last shown ad, and on the next line since the last request,
     * before a new request is made.
     */
    int interval = 30;
    int requestInterval = 1;
    private CQP listener;
    private CQP_Load_Success loadSuccessListener;
    private boolean shown = false;


    public interface CQP {
        public void success(boolean is);
    }

    public interface CQP_Load_Success {
        public void success(boolean is);
    }

    public Ad_Screen_Utils() {
    }

    /**
     * The listener is stored before init runs because init may report false before returning.
     */
    public Ad_Screen_Utils(Context mContext, boolean isload, CQP listener) {
        this.listener = listener;
        init(mContext, isload);
    }

    public Ad_Screen_Utils(Context mContext, boolean isload, CQP_Load_Success loadSuccessListener) {
        this.loadSuccessListener = loadSuccessListener;
        init(mContext, isload);
    }

    /**
     * 自定义广告id
     */
    public Ad_Screen_Utils(Context mContext, boolean isload, String screenID, CQP_Load_Success loadSuccessListener) {
        this.loadSuccessListener = loadSuccessListener;
        this.mAdUnitId = screenID;
        init(mContext, isload);
    }

    private boolean interval() {//时间间隔
        // Both static stamps start at 0, so the first check passes; afterwards, a request 500 ms
        // after the previous one fails the 1-second gap, and one 10 s after an ad was shown fails
        // the 30-second gap.
        if (System.currentTimeMillis() - lastTime > interval * 1000 && System.currentTimeMillis() - requsetLastTime > requestInterval * 1000)
            return true;
        return false;
    }


    public void init(Context mContext) {
        init(mContext, true);
    }

    public void init(Context mContext, boolean isload) {
        //加强聚合广告id判断
        String CSJ_ID = LConstant.CSJ_ID;
        boolean csjvalid = false;
        if (!TextUtils.isEmpty(CSJ_ID)) {
            // Same rule as the reward ad: an id longer than 7 characters ending in "0", such as
            // "12345670", is rejected, as is an empty id; this value only gates the request, which
            // uses mAdUnitId.
            if (CSJ_ID.length() > 7 && CSJ_ID.endsWith("0")) {
                csjvalid = false;
            } else {
                csjvalid = true;
            }
        } else {
            csjvalid = false;
        }

        if (new ADUtils("GMInterstitialFullAd", mContext).regex() && csjvalid && interval()) {
            loadInterstitialFullAd(mContext);
        } else {//插屏广告申请失败

            // Both listener kinds are told and cleared, though each constructor sets only one of
            // them.
            if (listener != null) {
                listener.success(false);
                listener = null;
            }
            if (loadSuccessListener != null) {
                loadSuccessListener.success(false);
                loadSuccessListener = null;
            }
        }
    }

    /**
     * Static so both cool-downs apply across all instances.
     */
    static long lastTime, requsetLastTime;

    private void loadInterstitialFullAd(Context mContext) {
        // Stamped before the request is sent, so another request within one second is refused even
        // if this one fails.
        requsetLastTime = System.currentTimeMillis();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdUnitId)
                .setOrientation(TTAdConstant.VERTICAL)
                .setUserID("user123") //用户id,必传参数
                .build();

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogK.e("onError code = " + code + " message = " + message);
                if (listener != null) {
                    listener.success(false);
                    listener = null;
                }
                if (loadSuccessListener != null) {
                    loadSuccessListener.success(false);
                    loadSuccessListener = null;
                }
            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The load and cached callbacks both hand over the ad; it is shown once.
                showInterstitialFullAd(ad, mContext);
            }

            @Override
            public void onFullScreenVideoCached() {
                LogK.e("onFullScreenVideoCached");
            }

            //视频广告完全加载完毕：此时视频已经下载到本地，调用showFullScreenVideoAd一定可以播放
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                LogK.e("onFullScreenVideoCached");
                showInterstitialFullAd(ad, mContext);
            }
        });
    }

    /**
     * 插屏广告
     */
    private void showInterstitialFullAd(TTFullScreenVideoAd ad, Context mContext) {
        //在获取到广告后展示
        if (ad == null) {
            return;
        }
        // The flag makes the second loaded callback a no-op for this instance.
        if (shown) return;
        shown = true;
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                //广告展示回调
                LogK.e("InterstitialFullActivity onAdShow");
                // CQP_Load_Success reports success as soon as the ad appears, not when it closes.
                if (loadSuccessListener != null) {
                    loadSuccessListener.success(true);
                    loadSuccessListener = null;
                }

                // Starts the 30-second cool-down for all instances.
                lastTime = System.currentTimeMillis();
            }

            @Override
            public void onAdVideoBarClick() {
                //广告的下载bar点击回调
                LogK.e("InterstitialFullActivity onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                //广告关闭回调
                LogK.e("InterstitialFullActivity onAdClose");
                // recordCustomTime runs only for a CQP caller, and only once, since the listener
                // is cleared right after.
                if (listener != null) {
                    LApp.getInstance().recordCustomTime();
                    listener.success(true);
                    listener = null;
                }

            }

            @Override
            public void onVideoComplete() {
                //视频播放完成回调
                LogK.e("InterstitialFullActivity onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                LogK.e("InterstitialFullActivity onSkippedVideo");
            }
        });

        // The cast requires mContext to be an Activity.
        ad.showFullScreenVideoAd((Activity) mContext);


    }

    /**
     * Checks the current screen id from LoopAd, not LConstant.CSJ_ID, and requests that id.
     */
    public void showInterFullAd(Context mContext, CQP listener) {
        // Set before the check so a failed check can answer false right away.
        this.listener = listener;

        // Also overwrites mAdUnitId, so loadInterstitialFullAd requests this current id, and later
        // calls on this instance keep it.
        String adId = mAdUnitId = LoopAd.getCurrentScreenID();//当前广告id
        boolean csjvalid = false;
        if (!TextUtils.isEmpty(adId)) {
            if (adId.length() > 7 && adId.endsWith("0")) {
                csjvalid = false;
            } else {
                csjvalid = true;
            }
        }

        if (new ADUtils("GMInterstitialFullAd", mContext).regex() && csjvalid && interval()) {
            loadInterstitialFullAd(mContext);
        } else {//插屏广告申请失败

            if (this.listener != null) {
                this.listener.success(false);
                this.listener = null;
            }
            // A loadSuccessListener left from a constructor is also answered and cleared here.
            if (loadSuccessListener != null) {
                loadSuccessListener.success(false);
                loadSuccessListener = null;
            }
        }
    }


}
