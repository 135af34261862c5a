/*
 * Stand-in for the AdTiming ad SDK's banner listener (an ad service, not rebuilt here).
 */
package com.aiming.mdt.sdk.ad.bannerad;

public interface BannerAdListener {
    void onADClick();

    void onADFail(String error);

    void onADReady();
}
