/*
 * Acts as a static front over AdtAds. It initialises the SDK with an app key and three placement
 * ids, creates one interstitial, one rewarded video and one banner wrapper on demand, and routes
 * their events to an IAdListener. initForUnity supplies a listener that turns those events into
 * UnitySendMessage calls to a named game object. A request made before init succeeds only sets a
 * doRequest flag; onSuccess replays the flagged requests, and onError fails the queued
 * interstitial and video ones. All state is static and shared by every caller.
 */
package com.telvevio.ad.adtimingsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.telvevio.ad.adtimingsdk.ad.TELVEVIOAdtimingBanner;
import com.telvevio.ad.adtimingsdk.ad.TELVEVIOAdtimingInterstitial;
import com.telvevio.ad.adtimingsdk.ad.TELVEVIOAdtimingRewardedVideo;
import com.unity3d.player.UnityPlayer;

public class TELVEVIOAdtimingSDK {

	private static final String TAG = "TELVEVIOAdtimingSDK";
	/**
	 * Stored by initForJava and cast to Activity in onDestroy, so callers are expected to pass an
	 * Activity.
	 */
	public static Context mcontext;
	/**
	 * Handed to each wrapper when it is created; onError also calls it directly.
	 */
	private static IAdListener mlistener;

	private static TELVEVIOAdtimingInterstitial mInter;
	private static TELVEVIOAdtimingRewardedVideo mVideo;
	private static TELVEVIOAdtimingBanner mBanner;

	/**
	 * One flag per format for a request made before init finished; each is cleared once it is
	 * replayed or failed.
	 */
	private static boolean doRequestInter = false;
	private static boolean doRequestVideo = false;
	private static boolean doRequestBanner = false;

	/**
	 * Set only by init success. After onError it stays false: the queued interstitial and video
	 * requests are answered with a load failure, and the next request runs init again.
	 */
	private static boolean isInit = false;
	/**
	 * Request methods run init again only while this is true, so a request made while an init is
	 * still pending just sets its flag.
	 */
	private static boolean isInitFailed = false;

	/**
	 * Empty or null makes sendUnityMessage drop every event.
	 */
	private static String UNITY_MSG_RECEIVER;

	public static void initForJava(Context context, String appKey, String bannerId, String interId, String videoId,
			IAdListener listener) {
		SDKDSADTAdLog.d(TAG, "into initForJava：appKey = " + appKey);
		SDKDSADTAdLog.d(TAG, "into initForJava：bannerId = " + bannerId);
		SDKDSADTAdLog.d(TAG, "into initForJava：interId = " + interId);
		SDKDSADTAdLog.d(TAG, "into initForJava：videoId = " + videoId);

		TELVEVIOAdtimingConstants.adt_appKey = appKey;
		TELVEVIOAdtimingConstants.adt_bannerId = bannerId;
		TELVEVIOAdtimingConstants.adt_interId = interId;
		TELVEVIOAdtimingConstants.adt_videoId = videoId;

		mcontext = context;
		mlistener = listener;
		// Reset before each attempt, so requests made during this attempt do not start yet another
		// init.
		isInitFailed = false;

		AdtAds.init(mcontext, appKey, new Callback() {
			@Override
			public void onSuccess() {
				SDKDSADTAdLog.d(TAG, "into AdtAds.init onSuccess");
				isInit = true;
				// Each flag is cleared only after its request runs; isInit is already true, so the
				// request goes straight to the wrapper instead of being queued again.
				if (doRequestBanner) {
					requestBanner();
					doRequestBanner = false;
				}
				if (doRequestInter) {
					requestInterstitial();
					doRequestInter = false;
				}
				if (doRequestVideo) {
					requestVideo();
					doRequestVideo = false;
				}
			}

			@Override
			public void onError(String errInfo) {
				SDKDSADTAdLog.d(TAG, "into AdtAds.init onError:" + errInfo);
				isInitFailed = true;
				// A queued banner request is left flagged here and gets no failure callback.
				if (doRequestInter) {
					doRequestInter = false;
					mlistener.onInterstitialAdLoadFailed(errInfo);
				}
				if (doRequestVideo) {
					doRequestVideo = false;
					mlistener.onVideoAdLoadFailed(errInfo);
				}
			}
		});
	}

	/**
	 * Runs init again with the stored ids once the last init failed; a queued banner request
	 * waits for it.
	 */
	private static void initAgainAfterError() {
		if (isInitFailed) {
			initForJava(mcontext, TELVEVIOAdtimingConstants.adt_appKey, TELVEVIOAdtimingConstants.adt_bannerId,
					TELVEVIOAdtimingConstants.adt_interId, TELVEVIOAdtimingConstants.adt_videoId, mlistener);
		}
	}

	public static void initForUnity(Context context, String appKey, String bannerId, String interId, String videoId,
			String unity_msg_receiver) {
		SDKDSADTAdLog.d(TAG, "into initForUnity");
		SDKDSADTAdLog.d(TAG, "into initForUnity:appKey = " + appKey);
		SDKDSADTAdLog.d(TAG, "into initForUnity:bannerId = " + bannerId);
		SDKDSADTAdLog.d(TAG, "into initForUnity:interId = " + interId);
		SDKDSADTAdLog.d(TAG, "into initForUnity:videoId = " + videoId);
		SDKDSADTAdLog.d(TAG, "into initForUnity:unity_msg_receiver = " + unity_msg_receiver);
		UNITY_MSG_RECEIVER = unity_msg_receiver;

		// Translates every listener event into a named Unity callback; error strings are passed
		// through as the message argument.
		initForJava(context, appKey, bannerId, interId, videoId, new IAdListener() {

			@Override
			public void onInterstitialAdLoadFailed(String errorMessage) {
				SDKDSADTAdLog.d(TAG, "into onInterstitialAdLoadFailed:" + errorMessage);
				sendUnityMessage("TELVEVIOAdtmingInterstitialAdLoadFailed", errorMessage);
			}

			@Override
			public void onInterstitialAdLoaded() {
				SDKDSADTAdLog.d(TAG, "into onInterstitialAdLoaded");
				sendUnityMessage("TELVEVIOAdtmingInterstitialAdLoaded", "");
			}

			@Override
			public void onVideoAdLoadFailed(String errorMessage) {
				SDKDSADTAdLog.d(TAG, "into onVideoAdLoadFailed:" + errorMessage);
				sendUnityMessage("TELVEVIOAdtmingVideoAdLoadFailed", errorMessage);
			}

			@Override
			public void onVideoAdLoaded() {
				SDKDSADTAdLog.d(TAG, "into onVideoAdLoaded");
				sendUnityMessage("TELVEVIOAdtmingVideoAdLoaded", "");
			}

			@Override
			public void onVideoClicked() {
				SDKDSADTAdLog.d(TAG, "into onVideoClicked");
				sendUnityMessage("TELVEVIOAdtmingVideoClicked", "");
			}

			@Override
			public void onVideoCompleted(boolean userRewarded) {
				SDKDSADTAdLog.d(TAG, "into onVideoCompleted:isFullyWatched = " + userRewarded);
				// A rewarded completion sends Finish and then Close; an unrewarded one sends only
				// Close.
				if (userRewarded) {
					sendUnityMessage("TELVEVIOAdtmingVideoFinish", "");
				}
				sendUnityMessage("TELVEVIOAdtmingVideoClose", "");
			}

			@Override
			public void onVideoStarted() {
				// Video start, and interstitial show below, are only logged and are not forwarded
				// to Unity.
				SDKDSADTAdLog.d(TAG, "into onVideoStarted");
			}

			@Override
			public void onInterstitialShow() {
				SDKDSADTAdLog.d(TAG, "into onInterstitialShow");
			}

			@Override
			public void onInterstitialClicked() {
				SDKDSADTAdLog.d(TAG, "into onInterstitialClicked");
				sendUnityMessage("TELVEVIOAdtmingInterstitialClicked", "");
			}

			@Override
			public void onInterstitialClose() {
				SDKDSADTAdLog.d(TAG, "into onInterstitialClose");
				sendUnityMessage("TELVEVIOAdtmingInterstitialClose", "");
			}
		});
	}

	private static void sendUnityMessage(String callbackName, String jsonInfo) {
		SDKDSADTAdLog.d(TAG, "into sendUnityMessage:callbackName = " + callbackName);
		SDKDSADTAdLog.d(TAG, "into sendUnityMessage:jsonInfo = " + jsonInfo);
		if (!TextUtils.isEmpty(UNITY_MSG_RECEIVER)) {
			UnityPlayer.UnitySendMessage(UNITY_MSG_RECEIVER, callbackName, jsonInfo);
		}
	}

	public static boolean interstitialCanShow() {
		SDKDSADTAdLog.d(TAG, "into interstitialCanShow");
		// Stays false until a request after a successful init has created the wrapper.
		if (mInter != null) {
			return mInter.isCanShow();
		} else {
			return false;
		}
	}

	public static void interstitialShow() {
		SDKDSADTAdLog.d(TAG, "into interstitialShow");
		// Does nothing if no interstitial request has created a wrapper yet.
		if (mInter != null) {
			mInter.show();
		}
	}

	public static boolean videoCanShow() {
		SDKDSADTAdLog.d(TAG, "into videoCanShow");
		if (mVideo != null) {
			return mVideo.isCanShow();
		} else {
			return false;
		}
	}

	public static void videoShow() {
		SDKDSADTAdLog.d(TAG, "into videoShow");
		if (mVideo != null) {
			mVideo.show();
		}
	}

	public static void bannerShow() {
		SDKDSADTAdLog.d(TAG, "into bannerShow");
		if (mBanner != null) {
			mBanner.show();
		}
	}

	public static void bannerHide() {
		SDKDSADTAdLog.d(TAG, "into bannerHide");
		if (mBanner != null) {
			mBanner.bannerHide();
		}
	}

	public static void requestInterstitial() {
		SDKDSADTAdLog.d(TAG, "into requestInterstitial");
		// Before init succeeds, the request is remembered and init is retried only if it failed;
		// onSuccess makes the actual call later.
		if (!isInit) {
			doRequestInter = true;
			initAgainAfterError();
			return;
		}
		// The first call builds the wrapper with the stored interId and listener; later calls ask
		// the same wrapper for a new ad.
		if (mInter == null) {
			mInter = new TELVEVIOAdtimingInterstitial(mcontext, TELVEVIOAdtimingConstants.adt_interId);
			mInter.setListener(mlistener);
		} else {
			mInter.requestAd();
		}
	}

	public static void requestBanner() {
		SDKDSADTAdLog.d(TAG, "into requestBanner");
		if (!isInit) {
			doRequestBanner = true;
			initAgainAfterError();
			return;
		}
		if (mBanner == null) {
			mBanner = new TELVEVIOAdtimingBanner(mcontext, TELVEVIOAdtimingConstants.adt_bannerId);
			mBanner.setListener(mlistener);
		} else {
			mBanner.requestAd();
		}
	}

	public static void setLogCanShow(boolean canShow) {
		// Switches all SDKDSADTAdLog output on or off for the whole process, including the report
		// logging.
		SDKDSADTAdLog.setDebug(canShow);
	}

	public static void requestVideo() {
		SDKDSADTAdLog.d(TAG, "into requestVideo");
		if (!isInit) {
			doRequestVideo = true;
			initAgainAfterError();
			return;
		}
		if (mVideo == null) {
			mVideo = new TELVEVIOAdtimingRewardedVideo(mcontext, TELVEVIOAdtimingConstants.adt_videoId);
			mVideo.setListener(mlistener);
		} else {
			mVideo.requestAd();
		}
	}

	/**
	 * Each created wrapper is handed mcontext cast to Activity; the fields are not cleared, so
	 * later calls still reach the same wrappers.
	 */
	public static void onDestroy() {
		SDKDSADTAdLog.d(TAG, "into onDestroy");
		if (mInter != null) {
			mInter.onDestroy((Activity) mcontext);
		}

		if (mVideo != null) {
			mVideo.onDestroy((Activity) mcontext);
		}

		if (mBanner != null) {
			mBanner.onDestroy((Activity) mcontext);
		}
	}
}
