/*
 * Passed to InternalPushManager.init as the update receiver. The listeners are plain fields, so
 * setting one again replaces the earlier one, and setting null stops only the Java delivery while
 * Unity still gets the update.
 */
package com.telvevio.internalpush;

/**
 * Hands each push update to its listener, if set, then to Unity through TelvevioPromotionUtils.
 */
public class TelvevioPromotionCallBack implements InnerPushCallBack {
    private OnPushUpdateListener mBannerListener;
    private OnPushUpdateListener mFamilyGamesListener;
    private OnPushUpdateListener mSettingsListener;

    /**
     * The method name is kept as it stands; callers must use this spelling.
     */
    public void seBannerPushUpdateListener(OnPushUpdateListener listener) {
        mBannerListener = listener;
    }

    public void setFamilyGamesPushUpdateListener(OnPushUpdateListener listener) {
        mFamilyGamesListener = listener;
    }

    public void setSettingsPushUpdateListener(OnPushUpdateListener listener) {
        mSettingsListener = listener;
    }

    @Override
    public void onBannerPushUpdate() {
        if (mBannerListener != null) {
            mBannerListener.onPushUpdate();
        }
        // Runs whether or not a listener is set, so Unity sees every banner update.
        TelvevioPromotionUtils.onBannerPushUpdate();
    }

    @Override
    public void onFamilyGamesPushUpdate() {
        if (mFamilyGamesListener != null) {
            mFamilyGamesListener.onPushUpdate();
        }
        // Forwarded after the listener returns, so a listener that throws stops this Unity call.
        TelvevioPromotionUtils.onFamilyGamesPushUpdate();
    }

    @Override
    public void onSettingsPushUpdate() {
        if (mSettingsListener != null) {
            mSettingsListener.onPushUpdate();
        }
        TelvevioPromotionUtils.onSettingsPushUpdate();
    }
}
