package com.telvevio.ad.adtimingsdk;

/**
 * Ad events for a Java caller; initForUnity turns each into a Unity message.
 */
public interface IAdListener {
	void onInterstitialAdLoadFailed(String errorMessage);

	void onInterstitialAdLoaded();

	void onVideoAdLoadFailed(String errorMessage);

	void onVideoAdLoaded();

	void onVideoClicked();

	void onVideoCompleted(boolean userRewarded);

	void onVideoStarted();

	void onInterstitialShow();

	void onInterstitialClicked();

	void onInterstitialClose();
}
