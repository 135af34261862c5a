/*
 * Stand-in for the AdTiming ad SDK's rewarded-video listener (an ad service, not rebuilt here).
 */
package com.aiming.mdt.sdk.ad.videoad;

public interface VideoAdListener {
    void onADReady(String placementId);

    void onADClick(String placementId);

    void onAdFinish(String placementId, boolean rewarded);

    void onADFail(String error);
}
