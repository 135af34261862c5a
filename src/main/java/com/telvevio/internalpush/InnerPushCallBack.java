/*
 * Receives InternalPushManager's per-place push updates after a cloud-config pull.
 */
package com.telvevio.internalpush;

public interface InnerPushCallBack {
    void onBannerPushUpdate();

    void onFamilyGamesPushUpdate();

    void onSettingsPushUpdate();
}
