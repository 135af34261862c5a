/*
 * Static entry points let the Unity game query and drive the promotion features: the banner, the
 * family games card, the result and setting cards, the insert and open screens, rewarded and small
 * videos, local notifications and a gif icon. Most methods log under a tag and then delegate to
 * TelvevioPromotion. When the delegate needs a context, they pass the shared static
 * TelvevioSDK.mContext, or else a context or activity supplied by the caller. Two static flags
 * change behaviour. mUnityInit, set only through setUnityInit, gates every outbound
 * UnitySendMessage call. TelvevioSDK.isVideoCanshow, which changeLanguage can clear, gates both
 * rewarded-video queries.
 */
package com.telvevio.internalpush;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telvevio.ChannelInfoUtils;
import com.telvevio.base.util.Commons;
import com.telvevio.base.util.Configure;
import com.telvevio.base.util.DateUtil;
import com.telvevio.base.util.LogUtil;
import com.telvevio.base.util.PromotionSdkUtil;
import com.unity3d.player.UnityPlayer;

/**
 * Static bridge between the Unity side and TelvevioPromotion. Queries fall back to false or "" when
 * TelvevioSDK.mContext is null. Outgoing Unity messages are dropped, not queued, until
 * setUnityInit(true).
 */
public class TelvevioPromotionUtils {
	/**
	 * Starts false. It is read on every send by UnitySendMessage, onBannerPushUpdate,
	 * onFamilyGamesPushUpdate, onSettingsPushUpdate and onVideoClosed, and is exposed through
	 * isUnityInit.
	 */
	private static boolean mUnityInit;
	
	/**
	 * Resolves the receiver object name from Configure on each call, so a name that changes later
	 * is picked up without re-initialising anything; onNetworkChangeNotify uses this overload.
	 */
	public static void UnitySendMessage(String methodName, String params) {
		UnitySendMessage(Configure.getUnityMsgReceiverName(), methodName, params);
	}
	public static void UnitySendMessage(String className, String methodName, String params) {
		try {
			// Both conditions must hold: a null or empty receiver name skips the send just as an
			// uninitialised Unity does, and nothing is logged either way.
			if(mUnityInit && !TextUtils.isEmpty(className)) {
				// Any Throwable from the send, Errors included, is caught by the empty handler
				// below, so the message is lost without a trace.
				UnityPlayer.UnitySendMessage(className, methodName, params);
			}
		} catch (Throwable throwable) {
		}
	}

	/**
	 * Every context-dependent query below follows this shape: the result defaults to false and the
	 * delegate is asked only when TelvevioSDK.mContext is non-null.
	 */
	public static boolean canShowBanner() {
		LogUtil.d("internal_push","canShowBanner");
		boolean bool = false;
		if (TelvevioSDK.mContext != null) {
			bool = TelvevioPromotion.canShowBanner(TelvevioSDK.mContext);
		}
		return bool;
	}

	public static boolean canShowFamilyGamesCard() {
		LogUtil.d("internal_push","canShowFamilyGamesCard");
		boolean bool = false;
		if (TelvevioSDK.mContext != null) {
			bool = TelvevioPromotion.canShowFamilyGamesCard(TelvevioSDK.mContext);
		}
		return bool;
	}

	public static boolean canShowFamilyGamesRedDot() {
		LogUtil.d("internal_push","canShowFamilyGamesRedDot from unity");
		boolean bool = false;
		if (TelvevioSDK.mContext != null) {
			bool = TelvevioPromotion.canShowFamilyGamesRedDot(TelvevioSDK.mContext);
		}
		// The result is logged after the call; with a null context this logs false even though
		// TelvevioPromotion was never asked.
		LogUtil.d("internal_push","canShowFamilyGamesRedDot:"+bool);
		return bool;
	}

	public static boolean canShowHitTopRewardedVideo(int scene,
                                                     boolean isNewPlayer) {
		LogUtil.d("internal_push","canShowHitTopRewardedVideo   TelvevioSDK.isVideoCanshow="+ TelvevioSDK.isVideoCanshow);
		// The isVideoCanshow flag is checked before TelvevioPromotion is asked. Once changeLanguage
		// clears it, this returns false without consulting the promotion logic.
		if (!TelvevioSDK.isVideoCanshow) {
			return false;
		}
		// This delegate takes no context, so it runs even when TelvevioSDK.mContext is null.
		boolean bool = TelvevioPromotion.canShowHitTopRewardedVideo(scene,
				isNewPlayer);
		LogUtil.d("internal_push", "canShowHitTopRewardedVideo:" + bool);
		return bool;
	}

	public static boolean canShowInsertScreen() {
		LogUtil.d("internal_push", "canShowInsertScreen");
		boolean bool = false;
		if (TelvevioSDK.mContext != null)
			bool = TelvevioPromotion.canShowInsertScreen(TelvevioSDK.mContext);
		return bool;
	}

	public static boolean canShowOpenScreen(int scenes, boolean isNewPlayer) {
		LogUtil.d("internal_push", "canShowOpenScreen   scenes:"+scenes+"  isNewPlayer:"+isNewPlayer);
		boolean bool = false;
		if (TelvevioSDK.mContext != null) {
			bool = TelvevioPromotion.canShowOpenScreen(TelvevioSDK.mContext, scenes,
					isNewPlayer);
		}
		return bool;
	}

	public static boolean canShowResultCard() {
		LogUtil.d("internal_push", "canShowResultCard");
		boolean bool = false;
		if (TelvevioSDK.mContext != null)
			bool = TelvevioPromotion.canShowResultCard(TelvevioSDK.mContext,
                    0, false);
		return bool;
	}

	public static boolean canShowResultSmallVideo(int scenes,
                                                  boolean isNewPlayer) {
		// Unlike the card checks, this does not test TelvevioSDK.mContext before delegating.
		return TelvevioPromotion.canShowResultSmallVideo(scenes, isNewPlayer);
	}

	public static boolean canShowRewardedVideo(int scenes, boolean isNewPlayer) {
		LogUtil.d("internal_push","canShowRewardedVideo   TelvevioSDK.isVideoCanshow="+ TelvevioSDK.isVideoCanshow);
		// Same isVideoCanshow gate as canShowHitTopRewardedVideo; the two differ only in which
		// TelvevioPromotion check they reach once the flag is true.
		if (!TelvevioSDK.isVideoCanshow) {
			return false;
		}
		boolean bool = TelvevioPromotion.canShowRewardedVideo(scenes, isNewPlayer);
		LogUtil.d("internal_push", "canShowRewardedVideo:" + bool);
		return bool;
	}

	public static boolean canShowSettingCard() {
		LogUtil.d("internal_push", "canShowSettingCard");
		boolean bool = false;
		if (TelvevioSDK.mContext != null)
			bool = TelvevioPromotion.canShowSettingCard(TelvevioSDK.mContext);
		return bool;
	}

	public static boolean canShowSettingCardRedDot() {
		LogUtil.d("internal_push", "canShowSettingCardRedDot from unity");
		boolean bool = false;
		if (TelvevioSDK.mContext != null)
			bool = TelvevioPromotion.canShowSettingCardRedDot(TelvevioSDK.mContext);
		LogUtil.d("internal_push", "canShowSettingCardRedDot:" + bool);
		return bool;
	}

	public static boolean canShowSettingSmallVideo(int scenes,
                                                   boolean isNewPlayer) {
		// Like canShowResultSmallVideo, it delegates directly, with no context check and no
		// logging.
		return TelvevioPromotion.canShowSettingSmallVideo(scenes, isNewPlayer);
	}

	/**
	 * Uses the caller's context, not TelvevioSDK.mContext, so it works without the SDK context being
	 * set.
	 */
	public static void cancelNotify(Context context, int id) {
		LogUtil.d("Notify","cancelNotify     id:"+id);
		TelvevioPromotion.cancelNotify(context, id);
	}

	/**
	 * Also reached through pullCloudConfigData, which always supplies "en" as the default
	 * language.
	 */
	public static void changeLanguage(String currentLanguage,
                                      String defultLanguage) {
		LogUtil.d("internal_push", "changeLanguage  currentLanguage:"+currentLanguage+"  defultLanguage:"+defultLanguage);
		LogUtil.d("zzb_ads", "changeLanguage ------" + currentLanguage);
		LogUtil.d("zzb_video", "changeLanguage =" + TelvevioSDK.isVideoCanshow);
		// A true result from TelvevioPromotion turns rewarded videos off. Both canShow*RewardedVideo
		// checks then return false until something sets isVideoCanshow back.
		if (TelvevioPromotion.changeLanguage(currentLanguage, defultLanguage))
			TelvevioSDK.isVideoCanshow = false;
	}

	public static void clickBanner(String jsonData) {
		LogUtil.d("internal_push", "clickBanner  jsonData:"+jsonData);
		// Click events are dropped when TelvevioSDK.mContext is null; only the log line above
		// records that the click arrived.
		if (TelvevioSDK.mContext != null)
			TelvevioPromotion.clickBanner(TelvevioSDK.mContext, jsonData);
	}

	public static void clickFamilyGameCard(String jsonData) {
		LogUtil.d("internal_push", "clickFamilyGameCard  jsonData:"+jsonData);
		if (TelvevioSDK.mContext != null)
			TelvevioPromotion.clickFamilyGameCard(TelvevioSDK.mContext, jsonData);
	}

	public static void clickResultCard(String jsonData) {
		LogUtil.d("internal_push", "clickResultCard  jsonData:"+jsonData);
		if (TelvevioSDK.mContext != null)
			TelvevioPromotion.clickResultCard(TelvevioSDK.mContext, jsonData);
	}

	public static void clickSettingCard(String jsonData) {
		LogUtil.d("internal_push", "clickSettingCard  jsonData:"+jsonData);
		if (TelvevioSDK.mContext != null)
			TelvevioPromotion.clickSettingCard(TelvevioSDK.mContext, jsonData);
	}

	public static String getBannerData() {
		LogUtil.d("internal_push", "getBannerData");
		String str = "";
		// With a null context, Unity receives an empty string rather than null; otherwise the
		// delegate's string is returned unchanged.
		if (TelvevioSDK.mContext != null)
			str = TelvevioPromotion.getBannerData(TelvevioSDK.mContext);
		return str;
	}

	public static String getFamilyGamesData() {
		LogUtil.d("internal_push", "getFamilyGamesData");
		String str = "";
		if (TelvevioSDK.mContext != null)
			str = TelvevioPromotion.getFamilyGamesData(TelvevioSDK.mContext);
		return str;
	}

	public static String getOriginaChannel(Activity activity) {
		// A plain pass-through to ChannelInfoUtils with no context check or logging;
		// getUniquePsuedoID below works the same way with Commons.
		return ChannelInfoUtils.getOriginaChannel(activity);
	}

	public static String getResultCardData() {
		LogUtil.d("internal_push", "getResultCardData");
		String str = "";
		if (TelvevioSDK.mContext != null)
			str = TelvevioPromotion.getResultCardData(TelvevioSDK.mContext);
		return str;
	}

	public static String getSettingCardData() {
		LogUtil.d("internal_push", "getSettingCardData");
		String str = "";
		if (TelvevioSDK.mContext != null)
			str = TelvevioPromotion.getSettingCardData(TelvevioSDK.mContext);
		return str;
	}

	public static String getUniquePsuedoID(Context context) {
		return Commons.getUniquePsuedoID(context);
	}

	public static void hideGifIcon(Activity activity) {
		// Uses the single-argument LogUtil.d, so this line carries no "internal_push" tag, unlike
		// most logs here.
		LogUtil.d("hideGifIcon");
		TelvevioPromotion.hideGifIcon(activity);
	}

	public static void hideResultSmallVideo(Activity activity) {
		TelvevioPromotion.hideResultSmallVideo(activity);
	}

	public static void hideSettingSmallVideo(Activity activity) {
		TelvevioPromotion.hideSettingSmallVideo(activity);
	}

	public static void initPromotionSdk(Context context) {
		// Unlike most calls here, this does not need TelvevioSDK.mContext; the passed context goes
		// straight to PromotionSdkUtil.
		Log.d("internal_push","CMPPromotionUtils.initPromotionSdk  UI入口初始化所有进程");
		PromotionSdkUtil.promotionSdkInit(context);
	}

	public static boolean isInnerPushAppInstalled(String pkgName) {
		boolean bool = false;
		if (TelvevioSDK.mContext != null) {
			bool = TelvevioPromotion
					.isInnerPushAppInstalled(TelvevioSDK.mContext, pkgName);
		}
		// The result is logged whether or not TelvevioSDK.mContext was set, so in the log a
		// missing context looks the same as the app not being installed.
		LogUtil.d("internal_push", "isInnerPushAppInstalled:" + bool);
		return bool;
	}

	public static boolean isUnityInit() {
		return mUnityInit;
	}

	public static void onBannerPushUpdate() {
		LogUtil.d("internal_push", "onBannerPushUpdate    UnityPlayer.UnitySendMessage");
		try {
			// Repeats UnitySendMessage's guard inline and reads the receiver name twice, once for
			// the check and once for the send; the message carries an empty parameter string, so
			// the event name alone is the signal.
			if(mUnityInit && !TextUtils.isEmpty(Configure.getUnityMsgReceiverName())) {
				UnityPlayer.UnitySendMessage(Configure.getUnityMsgReceiverName(), "onBannerPushUpdate", "");
			}
		} catch (Throwable throwable) {
		}
	}

	public static void onFamilyGamesPushUpdate() {
		LogUtil.d("internal_push","onFamilyGamesPushUpdate    UnityPlayer.UnitySendMessage");
		try {
			if(mUnityInit && !TextUtils.isEmpty(Configure.getUnityMsgReceiverName())) {
				UnityPlayer.UnitySendMessage(Configure.getUnityMsgReceiverName(), "onFamilyGamesPushUpdate", "");
			}
		} catch (Throwable throwable) {
		}
	}

	public static void onNetworkChangeNotify(int network_status) {
		// The status is sent as its decimal text, for example 2 becomes "2", and goes through
		// UnitySendMessage, so the same mUnityInit and empty-name guard applies.
		UnitySendMessage("networkStatusChange", String.valueOf(network_status));
	}

	public static void onSettingsPushUpdate() {
		LogUtil.d("internal_push","onSettingsPushUpdate    UnityPlayer.UnitySendMessage");
		try {
			if(mUnityInit && !TextUtils.isEmpty(Configure.getUnityMsgReceiverName())) {
				UnityPlayer.UnitySendMessage(Configure.getUnityMsgReceiverName(), "onSettingsPushUpdate", "");
			}
		} catch (Throwable throwable) {
		}
	}

	public static void onVideoClosed(boolean click) {
		LogUtil.d("internal_push", "onVideoClosed    UnityPlayer.UnitySendMessage");
		try {
			if(mUnityInit && !TextUtils.isEmpty(Configure.getUnityMsgReceiverName())) {
				// String.valueOf turns the click flag into "true" or "false" for the Unity
				// receiver.
				UnityPlayer.UnitySendMessage(Configure.getUnityMsgReceiverName(), "onVideoClosed", String.valueOf(click));
			}
		} catch (Throwable throwable) {
		}
	}

	public static void pullCloudConfigData(String language) {
		// Routed through changeLanguage with "en" as the default, so a true result there also
		// clears TelvevioSDK.isVideoCanshow.
		changeLanguage(language, "en");
	}

	public static void reportData(String tableName, String data) {
		LogUtil.d("internal_push",
				"reportData  tableName:"+tableName+"  data:"+data);
		// No context is needed here, so reports reach TelvevioPromotion even when
		// TelvevioSDK.mContext is null.
		TelvevioPromotion.reportData(tableName, data);
	}

	public static void setDebugModel(boolean isDebug) {
		TelvevioPromotion.setDebugModel(isDebug);
		LogUtil.d("internal_push", "setDebugModel  isDebug:" + isDebug);
	}

	public static void setNotify(Context context, boolean is_notify,
                                 int id, String title, String content, String triggerAtDate,
                                 long intervalTime, String packageName) {

		// Stays 0 if parsing fails; the notification is still forwarded with that value rather
		// than being abandoned.
		long triggerAtMillis = 0L;
		try {
			// Expects year-month-day, a slash, then 24-hour time with seconds; any exception is
			// printed and swallowed.
			triggerAtMillis = DateUtil.stringToLong(triggerAtDate,
					"yyyy-MM-dd/HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("Notify", "setNotify    triggerAtDate:  "+triggerAtDate+"    triggerAtMillis: "+triggerAtMillis+"   intervalTime:"+intervalTime+"   id:"+id+"   title:"+title+"  content:"+content+"   notifyInfo:"+packageName);
		// The delegate receives content in the slot before title, the reverse of this method's own
		// parameter order.
		TelvevioPromotion.setNotify(context, is_notify, id, content, title, triggerAtMillis,
				intervalTime, packageName);
	}

	public static void setSmallVideoAttributes(float scale,
                                               String title, String des, String click) {
		TelvevioPromotion.setSmallVideoAttributes(scale, title, des, click);
	}

	/**
	 * Can also be called with false to stop outbound messages again, because each send re-reads
	 * the flag instead of caching it.
	 */
	public static void setUnityInit(boolean isInit) {
		LogUtil.d("internal_push", "setUnityInit  isInit:"+isInit);
		mUnityInit = isInit;
	}

	public static void showGifIcon(Activity activity, int leftMargin,
                                   int bottomMargin, int width, int height, String iconUrl,
                                   String toUrl) {
		LogUtil.d("showGifIcon   leftMargin:"+leftMargin+"   bottomMargin:"+bottomMargin+"   width:"+width+"  height:"+height+"  iconUrl:"+iconUrl+"  toUrl:"+toUrl);
		TelvevioPromotion.showGifIcon(activity, leftMargin, bottomMargin, width, height, iconUrl, toUrl);
	}

	public static void showHitTopRewardedVideo(int scenes) {
		// Delegates to showRewardedVideo with the same scene. It does not check
		// isVideoCanshow itself, so callers should ask canShowHitTopRewardedVideo first.
		showRewardedVideo(scenes);
	}

	public static void showInsertScreen() {
		LogUtil.d("internal_push", "showInsertScreen");
		if (TelvevioSDK.mContext != null)
			TelvevioPromotion.showInsertScreen(TelvevioSDK.mContext);
	}

	public static void showOpenScreen() {
		LogUtil.d("internal_push", "showOpenScreen");
		if (TelvevioSDK.mContext != null)
			TelvevioPromotion.showOpenScreen(TelvevioSDK.mContext);
	}

	/**
	 * Takes the activity and layout values directly and returns TelvevioPromotion's boolean
	 * unchanged; there is no mContext check and no visibility gate.
	 */
	public static boolean showResultSmallVideo(Activity activity,
                                               int leftMargin, int bottomMargin, int width, int height,
                                               int scenes) {
		LogUtil.d("internal_push", "CMPPromotion showResultSmallVideo");
		return TelvevioPromotion.showResultSmallVideo(activity, leftMargin,
				bottomMargin, width, height, scenes);
	}

	/**
	 * Checks neither isVideoCanshow nor TelvevioSDK.mContext; that gate exists only in the
	 * canShow*RewardedVideo queries.
	 */
	public static boolean showRewardedVideo(int scenes) {
		LogUtil.d("internal_push", "showRewardedVideo");
		return TelvevioPromotion.showRewardedVideo(scenes);
	}

	public static boolean showSettingSmallVideo(Activity activity,
                                                int leftMargin, int bottomMargin, int width, int height,
                                                int scenes) {
		LogUtil.d("internal_push", "CMPPromotion showSettingSmallVideo");
		return TelvevioPromotion.showSettingSmallVideo(activity, leftMargin,
				bottomMargin, width, height, scenes);
	}

	public static void startWebView(String url) {
		// Forwards the URL without a context check or logging.
		TelvevioPromotion.startWebView(url);
	}

	public static void unInitPromotionSdk() {
		// The counterpart of initPromotionSdk; it takes no context and does not touch mUnityInit,
		// so the Unity send guard keeps its current value.
		PromotionSdkUtil.promotionSdkUninit();
	}
}
