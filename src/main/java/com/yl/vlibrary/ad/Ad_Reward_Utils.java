/*
 * Loads and shows one rewarded video ad through TTAdSdk and reports a single boolean outcome to a
 * listener. init first checks the configured ad id, an ADUtils regex check and a 30-second
 * cool-down since the last shown ad, and answers false at once when any check fails. Otherwise
 * loadRewardVideoAd requests the ad, and both loaded callbacks pass it to showRewardAd.
 * showRewardAd shows the ad at most once per instance and reports true when it closes, or false on
 * a load or playback error. notifyResult drops the listener after one call, so later events stay
 * silent.
 */
package com.yl.vlibrary.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.yl.vlibrary.ad.util.ADUtils;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.utils.LogK;

public class Ad_Reward_Utils {
    /**
     * Taken from LoopAd when the instance is created, not when init runs.
     */
    private String mAdUnitId = LoopAd.getCurrentRewardID();
    private Success listener;
    /**
     * Set by init; when false, the fetched ad is discarded and the result is false.
     */
    private boolean load = false;
    /**
     * Stops the second loaded callback from showing the same ad again.
     */
    private boolean shown = false;
    int interval = 30;

    public interface Success {//播放完成
        public void success(boolean is);
    }

    /**
     * Compares against the static lastTime stamped when any instance's ad is shown, so the
     * cool-down spans instances: with interval 30, a request 20000 ms after a show returns false
     * and one 31000 ms after returns true; lastTime starts at 0, so the first call passes.
     */
    public boolean interval() {//时间间隔
        if (System.currentTimeMillis() - lastTime > interval * 1000)
            return true;
        return false;
    }

    public void init(Context mContext, Success listener) {
        this.listener = listener;
        init(mContext, true);
    }

    /**
     * With load false the ad is fetched but not shown, and the listener hears false.
     */
    public void init(Context mContext, boolean load, Success listener) {
        this.listener = listener;
        init(mContext, load);
    }

    public void init(Context mContext) {
        init(mContext, true);
    }

    public void init(Context mContext, boolean load) {
        this.load = load;

        //加强聚合广告id判断
        String CSJ_ID ="",adId = LConstant.CSJ_ID;
        // The id is usable only if it is non-empty and not both longer than 7 characters and
        // ending in "0": "12345670" is rejected, while "1234560" and "12345678" pass; this value
        // only gates the request, which itself uses mAdUnitId.
        if (!TextUtils.isEmpty(adId)) {
            if (!(adId.length() > 7&&adId.endsWith("0")))  CSJ_ID=adId;
        }

        if (new ADUtils("GMRewardAd", mContext).regex() && !TextUtils.isEmpty(CSJ_ID)&&interval()) {
            loadRewardVideoAd(mContext);
        } else {
            notifyResult(false);
        }
    }


    /**
     * Shared by all instances and written only in onAdShow.
     */
    static long lastTime;

    private void loadRewardVideoAd(Context mContext) {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdUnitId)
                .setAdCount(1)
                .setOrientation(TTAdConstant.VERTICAL)
                .setUserID("user123") //用户id,必传参数
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogK.e("onError code = " + code + " message = " + message);
                // A failed load reports false; because notifyResult clears the listener, no later
                // event can report again.
                notifyResult(false);
            }

            @Override
            public void onRewardVideoCached() {
                LogK.e("onRewardVideoCached");
            }


            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogK.e("onRewardVideoAdLoad");
                // Both the load and the cached callbacks hand over the ad; showRewardAd shows it once.
                showRewardAd(ad, mContext);
            }

            //视频广告完全加载完毕：此时视频已经下载到本地，调用showRewardVideoAd一定可以播放
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                LogK.e("onRewardVideoCached()");
                showRewardAd(ad, mContext);
            }

        });
    }


    /**
     * Reports at most once per listener: the first result wins, and clearing the field makes every
     * later call a no-op.
     */
    private void notifyResult(boolean success) {
        if (listener != null) {
            listener.success(success);
            listener = null;
        }
    }

    /**
     * 激励视频广告
     */
    private void showRewardAd(TTRewardVideoAd ad, Context mContext) {

        // Checked before the shown flag, so with load false each handed-over ad reports false, and
        // only the first such report reaches the listener.
        if (ad == null || !load) {
            notifyResult(false);
            return;
        }
        if (shown) return;
        shown = true;

        //在获取到广告后展示
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                //广告展示回调
                LogK.e("TTRewardVideoAd onAdShow");
                // Starts the cool-down that interval() checks for every instance.
                lastTime = System.currentTimeMillis();
            }

            @Override
            public void onAdVideoBarClick() {
                //广告的下载bar点击回调
                LogK.e("TTRewardVideoAd onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                //广告关闭回调
                LogK.e("TTRewardVideoAd onAdClose");
                // Closing counts as success whether or not the reward was verified or the video
                // was skipped, since those callbacks only log.
                notifyResult(true);
            }

            @Override
            public void onVideoComplete() {
                //视频播放完成回调
                LogK.e("TTRewardVideoAd onVideoComplete");
            }

            @Override
            public void onVideoError() {
                //视频播放失败回调
                LogK.e("TTRewardVideoAd onVideoError");
                notifyResult(false);

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                       int errorCode, String errorMsg) {
                //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                LogK.e("TTRewardVideoAd onRewardVerify");
            }

            @Override
            public void onRewardArrived(boolean b, int i, Bundle bundle) {
                LogK.e("TTRewardVideoAd onRewardArrived b=" + b + " i=" + i + " bundle=" + bundle.toString());
            }

            @Override
            public void onSkippedVideo() {
                LogK.e("TTRewardVideoAd onSkippedVideo");
            }
        });
        // The cast requires mContext to be an Activity.
        ad.showRewardVideoAd((Activity) mContext);
    }
}
