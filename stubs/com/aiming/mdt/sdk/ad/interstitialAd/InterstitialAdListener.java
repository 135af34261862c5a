/*
 * Stand-in for the AdTiming ad SDK's interstitial listener (an ad service, not rebuilt here).
 */
package com.aiming.mdt.sdk.ad.interstitialAd;

public interface InterstitialAdListener {
    void onADReady();

    void onADClick();

    void onADClose();

    void onADFail(String error);
}
