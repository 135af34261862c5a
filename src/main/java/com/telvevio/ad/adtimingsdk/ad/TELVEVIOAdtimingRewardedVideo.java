/*
 * Wraps rewarded video from the com.aiming.mdt SDK behind IAds. The VideoAd comes from
 * VideoAd.getInstance rather than a constructor, and the placement id is passed on every load,
 * isReady and show call. For those later calls the constructor keeps the id in mplacementId. The
 * listener logs and reports ready, click, finish and fail events, forwards them to the
 * IAdListener, retries failed loads up to retry_times_max times, and passes the isFullyWatched
 * flag on so the listener decides any reward. Context, ad, listener and retry counter are static
 * and shared by every instance.
 */
package com.telvevio.ad.adtimingsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aiming.mdt.sdk.ad.videoad.VideoAd;
import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.telvevio.ad.adtimingsdk.IAdListener;
import com.telvevio.ad.adtimingsdk.IAds;
import com.telvevio.ad.adtimingsdk.SDKDSADTAdLog;
import com.telvevio.ad.adtimingsdk.SDKDSADTInfocReport;

public class TELVEVIOAdtimingRewardedVideo implements IAds {
    private static final String TAG = "TELVEVIOAdtimingRewardedVideo";
    private static Context mContext;
    private static VideoAd videoAd;
    private static IAdListener mlistener;
    /**
     * requestAd resets this to 0 and each retry in onADFail raises it, so one request makes at
     * most four load attempts: the first plus three retries.
     */
    private static int retry_times_now = 0;
    private static final int retry_times_max = 3;

    private String mplacementId;

    public TELVEVIOAdtimingRewardedVideo(Context context,String placementId) {
        SDKDSADTAdLog.d(TAG,"into new TELVEVIOAdtimingRewardedVideo");
        mContext=context;
        init(placementId);
        // init runs before this assignment, so init loads with its own parameter rather than with
        // this field.
        mplacementId=placementId;
    }

    private void init(String placementId) {
        SDKDSADTAdLog.d(TAG,"into init");
        // mContext is cast to Activity on every load and show below, so the constructor must be
        // given an Activity.
        videoAd = VideoAd.getInstance();
        videoAd.setListener(new VideoAdListener() {
            @Override
            public void onADReady(String placementId) {
                SDKDSADTAdLog.d(TAG,"into onADReady");
                SDKDSADTInfocReport.reportADTVideo(SDKDSADTInfocReport.action_ad_req_success,0,0);
                mlistener.onVideoAdLoaded();
            }

            @Override
            public void onADClick(String placementId) {
                SDKDSADTAdLog.d(TAG,"into onADClick");
                SDKDSADTInfocReport.reportADTVideo(SDKDSADTInfocReport.action_ad_click,0,0);
                mlistener.onVideoClicked();
            }

            @Override
            public void onAdFinish(String placementId, boolean isFullyWatched) {
                SDKDSADTAdLog.d(TAG,"into onAdFinish-isFullyWatched:"+isFullyWatched);
                // Both show-success and close are reported whether or not the video was fully
                // watched; only the listener sees the flag.
                SDKDSADTInfocReport.reportADTVideo(SDKDSADTInfocReport.action_video_show_success,0,0);
                SDKDSADTInfocReport.reportADTVideo(SDKDSADTInfocReport.action_video_ad_close,0,0);
                mlistener.onVideoCompleted(isFullyWatched);
            }

            @Override
            public void onADFail(String error) {
                SDKDSADTAdLog.d(TAG,"into onADFail:"+error);
                SDKDSADTInfocReport.reportADTVideo(SDKDSADTInfocReport.action_ad_req_fail,0,0);
                // Retries reload with mplacementId and do not go through requestAd, so the counter
                // is not reset and the listener still hears of every failure, retried or not.
                if(retry_times_now<retry_times_max){
                    retry_times_now++;
                    SDKDSADTAdLog.d(TAG,"into onADFail retry："+retry_times_now);
                    videoAd.loadAd((Activity) mContext,mplacementId);
                }
                mlistener.onVideoAdLoadFailed(error);
            }
        });
        // This first load bypasses requestAd, so no doreqest or reqest event is reported for it
        // and the retry counter keeps its current value.
        videoAd.loadAd((Activity) mContext,placementId);
    }

    @Override
    public void onCreate(Activity act) {

    }

    @Override
    public void onStart(Activity act) {

    }

    @Override
    public void onResume(Activity act) {

    }

    @Override
    public void onPaused(Activity act) {

    }

    @Override
    public void onStop(Activity act) {

    }

    @Override
    public void onDestroy(Activity act) {
        SDKDSADTAdLog.d(TAG,"into onDestroy");
        if(null!=videoAd){
            videoAd.destroy(mContext);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void requestAd() {
        SDKDSADTAdLog.d(TAG,"into requestAd");
        SDKDSADTInfocReport.reportADTVideo(SDKDSADTInfocReport.action_ad_doreqest,0,0);
        if(null!=videoAd){
            retry_times_now=0;
            SDKDSADTInfocReport.reportADTVideo(SDKDSADTInfocReport.action_ad_reqest,0,0);
            videoAd.loadAd((Activity) mContext,mplacementId);
        }
    }

    @Override
    public boolean isCanShow() {
        SDKDSADTAdLog.d(TAG,"into isCanShow");
        if(null!=videoAd) {
            boolean isReady = videoAd.isReady(mplacementId);
            if (isReady) {
                return isReady;
            }
            // Nothing is ready for this placement, so a fresh load starts, resetting the retry
            // count, and false is returned.
            requestAd();
            return isReady;
        }
        return false;
    }

    @Override
    public void show() {
        SDKDSADTAdLog.d(TAG,"into show");
        SDKDSADTInfocReport.reportADTVideo(SDKDSADTInfocReport.action_ad_doshow,0,0);
        if(null!=videoAd){
            // Readiness is checked again here rather than trusting an earlier isCanShow; if the
            // video is not ready, only the doshow event is reported.
            if(videoAd.isReady(mplacementId)) {
                SDKDSADTInfocReport.reportADTVideo(SDKDSADTInfocReport.action_ad_show, 0, 0);
                videoAd.show((Activity) mContext, mplacementId);
            }
        }
    }

    @Override
    public void setListener(IAdListener listener) {
        SDKDSADTAdLog.d(TAG,"into setListener");
        mlistener=listener;
    }

    @Override
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
