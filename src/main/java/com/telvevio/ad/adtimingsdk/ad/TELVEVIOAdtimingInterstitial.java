/*
 * Wraps an interstitial ad from the com.aiming.mdt SDK behind IAds. After logging and reporting
 * them, it forwards the SDK's ready, click, close and fail callbacks to the IAdListener given
 * through setListener. Loading starts in init. A failed load is retried up to retry_times_max
 * times, a closed ad triggers a fresh load, and isCanShow also starts a load when nothing is
 * ready. All fields are static, so every instance shares one ad, context and listener. The
 * callbacks call mlistener directly, so setListener has to run before the first load result
 * arrives.
 */
package com.telvevio.ad.adtimingsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.telvevio.ad.adtimingsdk.IAdListener;
import com.telvevio.ad.adtimingsdk.IAds;
import com.telvevio.ad.adtimingsdk.SDKDSADTAdLog;
import com.telvevio.ad.adtimingsdk.SDKDSADTInfocReport;

public class TELVEVIOAdtimingInterstitial implements IAds {
    private static final String TAG = "TELVEVIOAdtimingInterstitial";
    private static Context mContext;
    private static InterstitialAd interstitialAd;
    private static IAdListener mlistener;
    /**
     * requestAd resets this counter to 0, while retries in onADFail reload directly and leave it
     * counting up.
     */
    private static int retry_times_now = 0;
    private static final int retry_times_max = 3;

    public TELVEVIOAdtimingInterstitial(Context context,String placementId) {
        SDKDSADTAdLog.d(TAG,"into new TELVEVIOAdtimingInterstitial placementId:"+placementId);
        mContext=context;
        init(placementId);
    }

    private void init(String placementId) {
        SDKDSADTAdLog.d(TAG,"into init");
        interstitialAd = new InterstitialAd(mContext,placementId);
        interstitialAd.setListener(new InterstitialAdListener() {
            @Override
            public void onADReady() {
                SDKDSADTAdLog.d(TAG,"into onADReady");
                SDKDSADTInfocReport.reportADTInter(SDKDSADTInfocReport.action_ad_req_success,0,0);
                mlistener.onInterstitialAdLoaded();
            }

            @Override
            public void onADClick() {
                SDKDSADTAdLog.d(TAG,"into onADClick");
                SDKDSADTInfocReport.reportADTInter(SDKDSADTInfocReport.action_ad_click,0,0);
                mlistener.onInterstitialClicked();
            }

            @Override
            public void onADClose() {
                SDKDSADTAdLog.d(TAG,"into onADClose");
                SDKDSADTInfocReport.reportADTInter(SDKDSADTInfocReport.action_video_ad_close,0,0);
                // Starts loading the next ad before the listener hears of the close, so a new one
                // is already on its way.
                requestAd();
                mlistener.onInterstitialClose();
            }

            @Override
            public void onADFail(String error) {
                SDKDSADTAdLog.d(TAG,"into onADFail:"+error);
                SDKDSADTInfocReport.reportADTInter(SDKDSADTInfocReport.action_ad_req_fail,0,0);
                // Example: the first load fails with the count at 0, so it reloads and the count
                // becomes 1; failures at 1 and 2 reload again; at 3 the retries stop. The listener
                // is told of all four failures.
                if(retry_times_now<retry_times_max){
                    retry_times_now++;
                    SDKDSADTAdLog.d(TAG,"into onADFail retry："+retry_times_now);
                    interstitialAd.loadAd(mContext);
                }
                mlistener.onInterstitialAdLoadFailed(error);
            }
        });
        requestAd();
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
        if(null!=interstitialAd){
            interstitialAd.destroy(mContext);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void requestAd() {
        SDKDSADTAdLog.d(TAG,"into requestAd");
        SDKDSADTInfocReport.reportADTInter(SDKDSADTInfocReport.action_ad_doreqest,0,0);
        if(null!=interstitialAd){
            // Resetting here gives each explicit request, including those from onADClose and
            // isCanShow, a fresh set of three retries.
            retry_times_now=0;
            SDKDSADTInfocReport.reportADTInter(SDKDSADTInfocReport.action_ad_reqest,0,0);
            interstitialAd.loadAd(mContext);
        }
    }

    @Override
    public boolean isCanShow() {
        SDKDSADTAdLog.d(TAG,"into isCanShow");
        if(null!=interstitialAd) {
            boolean isReady = interstitialAd.isReady();
            if (isReady) {
                return isReady;
            }
            // Nothing is ready, so a new load starts before false is returned; this also resets
            // the retry count, so each polling call that finds no ad restarts loading.
            requestAd();
            return isReady;
        }
        return false;
    }

    @Override
    public void show() {
        SDKDSADTAdLog.d(TAG,"into show");
        SDKDSADTInfocReport.reportADTInter(SDKDSADTInfocReport.action_ad_doshow,0,0);
        if(null!=interstitialAd){
            // When the ad is not ready, nothing is shown and only the doshow event is reported.
            if(interstitialAd.isReady()) {
                SDKDSADTInfocReport.reportADTInter(SDKDSADTInfocReport.action_ad_show, 0, 0);
                interstitialAd.show(mContext);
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
