/*
 * Wraps a banner ad from the com.aiming.mdt SDK behind the IAds interface. The constructor stores
 * the context, finds the host container view, builds the BannerAd with its listener and starts the
 * first load. When the SDK reports ready, the banner is placed in that container but kept hidden,
 * and show and bannerHide then only toggle the container's visibility. isCanShow reports the
 * outcome of the last load. Context, ad and listener are static, so they are shared by every
 * instance, and each new instance replaces them.
 */
package com.telvevio.ad.adtimingsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAd;
import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.telvevio.ad.adtimingsdk.IAdListener;
import com.telvevio.ad.adtimingsdk.IAds;
import com.telvevio.ad.adtimingsdk.R;
import com.telvevio.ad.adtimingsdk.SDKDSADTAdLog;
import com.telvevio.ad.adtimingsdk.SDKDSADTInfocReport;

public class TELVEVIOAdtimingBanner implements IAds {
    private static final String TAG = "TELVEVIOAdtimingBanner";
    /**
     * init casts this to Activity, so the constructor must be given an Activity.
     */
    private static Context mContext;
    private static BannerAd bannerAd;
    private static IAdListener mlistener;

    private RelativeLayout adParent;
    /**
     * onADReady sets this to true and onADFail sets it to false; it starts false, so isCanShow
     * stays false until a load succeeds.
     */
    private boolean isLoaded = false;

    public TELVEVIOAdtimingBanner(Context context,String placementId) {
        SDKDSADTAdLog.d(TAG,"into new TELVEVIOAdtimingBanner");
        mContext=context;
        init(placementId);
    }

    private void init(String placementId) {
        SDKDSADTAdLog.d(TAG,"into init");
        // The Activity's content must already hold a view with id native_ad_container; that view
        // is kept and reused on every later ready callback.
        adParent = ((Activity)mContext).findViewById(R.id.native_ad_container);
        bannerAd = new BannerAd(mContext,placementId);
        bannerAd.setListener(new BannerAdListener() {
            @Override
            public void onADClick() {
                SDKDSADTAdLog.d(TAG,"into onADClick");
                SDKDSADTInfocReport.reportADTBanner(SDKDSADTInfocReport.action_ad_click,0,0);
            }

            @Override
            public void onADFail(String error) {
                SDKDSADTAdLog.d(TAG,"into onADFail:"+error);
                SDKDSADTInfocReport.reportADTBanner(SDKDSADTInfocReport.action_ad_req_fail,0,0);
                isLoaded = false;
            }

            @Override
            public void onADReady() {
                SDKDSADTAdLog.d(TAG,"into onADReady");
                SDKDSADTInfocReport.reportADTBanner(SDKDSADTInfocReport.action_ad_req_success,0,0);
                isLoaded = true;
                // A View can have only one parent, and addView throws if the banner still has one,
                // so it is detached from any earlier container first.
                if (bannerAd.getParent() != null) {
                    ViewGroup parent = (ViewGroup)bannerAd.getParent();
                    parent.removeView(bannerAd);
                }
                // Clears whatever the container held before, so only this banner is left in it.
                adParent.removeAllViews();

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                adParent.addView(bannerAd,layoutParams);
                // The banner stays hidden after loading; only show makes it visible.
                adParent.setVisibility(View.GONE);
            }
        });
        // The listener is already attached at this point, so the result of this first load is
        // caught.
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
        if(null!=bannerAd){
            bannerAd.destroy(mContext);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void requestAd() {
        SDKDSADTAdLog.d(TAG,"into requestAd");
        SDKDSADTInfocReport.reportADTBanner(SDKDSADTInfocReport.action_ad_doreqest,0,0);
        if(null!=bannerAd){
            SDKDSADTInfocReport.reportADTBanner(SDKDSADTInfocReport.action_ad_reqest,0,0);
        }
        bannerAd.loadAd(mContext);
    }

    @Override
    public boolean isCanShow() {
        return isLoaded;
    }

    @Override
    public void show() {
        SDKDSADTAdLog.d(TAG,"into show");
        if(null!=adParent){
            adParent.setVisibility(View.VISIBLE);
            SDKDSADTInfocReport.reportADTBanner(SDKDSADTInfocReport.action_ad_show,0,0);
        }
    }

    public void bannerHide(){
        SDKDSADTAdLog.d(TAG,"into bannerHide");
        if(null!=adParent){
            adParent.setVisibility(View.GONE);
            // Hides the container without destroying the banner, so a later show can reveal the
            // same ad again.
            SDKDSADTInfocReport.reportADTBanner(SDKDSADTInfocReport.action_video_ad_close,0,0);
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
