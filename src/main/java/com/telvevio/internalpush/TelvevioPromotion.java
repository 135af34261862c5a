/*
 * Exposes the internal cross-promotion features to the host app as one set of static calls, most
 * of which forward a single call to the matching singleton (banner, family games, settings card,
 * result page, open screen, insert screen), a video manager or a util. Check methods return
 * whether a slot may show now, get methods return the slot's data as a JSON string, and click
 * methods rebuild an info object from a JSON string before passing it to that slot's onClickAd.
 * The red-dot checks for family games and the settings card read each other's state, so that when
 * both could show, priority picks one. The listener setters only work after InternalPushManager or
 * InnerPushVideoManager holds a callback.
 */
package com.telvevio.internalpush;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.telvevio.base.util.Configure;
import com.telvevio.base.util.GifIconUtil;
import com.telvevio.base.util.LogUtil;
import com.telvevio.base.util.NotifyUtils;
import com.telvevio.base.util.webview.ui.WebViewActivity;
import com.telvevio.internalpush.data.InfoForShow;
import com.telvevio.internalpush.data.InfoForShowFamily;
import com.telvevio.internalpush.data.InfoForShowResultPg;
import com.telvevio.internalpush.data.InfoForShowSetting;
import com.telvevio.internalpush.utils.CommonUtil;
import com.telvevio.internalpush.video.InnerPushVideoManager;
import com.telvevio.internalpush.video.SmallVideoResult;
import com.telvevio.internalpush.video.SmallVideoSetting;

/**
 * 跨平台推广 入口文件
 */

public class TelvevioPromotion {

    public static boolean canShowBanner(Context context) {
        return Banner.getInst().canShowBanner(context);
    }

    public static boolean canShowFamilyGamesCard(Context context) {
        return Family.getInst().canShowFamilyCard(context);
    }

    /**
     * Starts from the family red-dot state and can only turn it off. It asks the settings card
     * only when settings is initialized and family already wants a dot. Example: family true,
     * settings initialized and true, family priority not higher, so the result is false and the
     * dot goes to settings. If settings is not initialized, or has no dot, the family value
     * stands.
     */
    public static boolean canShowFamilyGamesRedDot(Context context) {
        boolean isCanShow = Family.getInst().canShowRedDot(context);
        LogUtil.d("internal_push","CMPPromotion.canShowFamilyGamesRedDot  家族游戏是否有红点:"+isCanShow);

        if (isCanShow) {
            if (InternalPushManager.isSettingInit) {
                boolean settingIsCanShow = Setting.getInst().canShowRedDot(context);
                if(settingIsCanShow){
                    boolean isHigher = Family.getInst().isRedDotPriorityHigherThanSetting(context);
                    // isCanShow is already true on this branch, so the outcome is just isHigher.
                    if(isCanShow && isHigher){
                        isCanShow = true;
                    }
                    else{
                        isCanShow = false;
                    }
                    LogUtil.d("internal_push","CMPPromotion.canShowFamilyGamesRedDot   家族游戏是否展示红点优先:"+isHigher);
                }

            }
        }
        LogUtil.d("internal_push","CMPPromotion.canShowFamilyGamesRedDot 最终优先级展示红点:"+isCanShow);
        return isCanShow;
    }

    /**
     * Uses the hit-top playability rule, but showHitTopRewardedVideo plays through the same
     * startPlay path as an ordinary rewarded video.
     */
    public static boolean canShowHitTopRewardedVideo(int which, boolean isNewPlayer) {
        return InnerPushVideoManager.isHitTopPlayable(which, isNewPlayer);
    }

    public static boolean canShowInsertScreen(Context context) {
        // The insert screen is checked with scene 0 and isNewPlayer false, whatever the caller's
        // state.
        return InsertScreen.getInst().canShow(context, 0, false);
    }

    /**
     * 打开屏
     */
    public static boolean canShowOpenScreen(Context context, int which, boolean isNewPlayer) {

        // Scene and player flag are passed through unchanged, and the log records them with the
        // result.
        boolean isCanShow = OpenScreen.getInst().canShow(context, which, isNewPlayer);
        LogUtil.d("internal_push","CMPPromotion.canShowOpenScreen  scenes:"+which+"    isNewPlayer:"+ isNewPlayer+"   canShowOpenScreen:"+isCanShow);

        return isCanShow;
    }

    public static boolean canShowResultCard(Context context, int which, boolean isNewPlayer) {
        return ResultPage.getInst().canShow(context, which, isNewPlayer);
    }

    public static boolean canShowResultSmallVideo(int which, boolean isNewPlayer) {
        return SmallVideoResult.isPlayable(which, isNewPlayer);
    }

    public static boolean canShowRewardedVideo(int which, boolean isNewPlayer) {
        return InnerPushVideoManager.isPlayable(which, isNewPlayer);
    }

    public static boolean canShowSettingCard(Context context) {
        return Setting.getInst().canShowSettingCard(context);
    }

    /**
     * Mirrors the family red-dot check with the priority inverted. When both sides are initialized
     * and both want a dot, family's isRedDotPriorityHigherThanSetting decides, and exactly one of
     * the two methods returns true. Example: setting true, family initialized and true, family
     * higher, so this returns false while the family check returns true.
     */
    public static boolean canShowSettingCardRedDot(Context context) {
        boolean isCanShow = Setting.getInst().canShowRedDot(context);
        LogUtil.d("internal_push","CMPPromotion.canShowSettingCardRedDot  设置页是否有红点:"+isCanShow);

        if (isCanShow) {
            if (InternalPushManager.isFamilyGameInit) {
                boolean familyIsCanShow = Family.getInst().canShowRedDot(context);
                if(familyIsCanShow){
                    // Priority is read from Family in both red-dot methods, so the two checks
                    // always compare against the same value.
                    boolean isHigher = Family.getInst().isRedDotPriorityHigherThanSetting(context);
                    // isCanShow is true here, so the result is the negation of isHigher.
                    if(isCanShow && !isHigher){
                        isCanShow = true;
                    }
                    else{
                        isCanShow = false;
                    }
                    LogUtil.d("internal_push","CMPPromotion.canShowSettingCardRedDot   家族游戏是否展示红点优先:"+isHigher);
                }

            }
        }

        LogUtil.d("internal_push","CMPPromotion.canShowSettingCardRedDot 最终优先级展示红点:"+isCanShow);
        return isCanShow;
    }

    public static boolean canShowSettingSmallVideo(int which, boolean isNewPlayer) {
        return SmallVideoSetting.isPlayable(which, isNewPlayer);
    }

    public static void cancelNotify(Context context, int notifyId) {
        NotifyUtils.cancelNotify(context, notifyId);
    }

    /**
     * Returns whatever CloudHeplerProxy reports for the language switch from localLang to lang.
     */
    public static boolean changeLanguage(String lang, String localLang) {
        return CloudHeplerProxy.changeLanguage(lang, localLang);
    }

    /**
     * The banner JSON is parsed with InfoForShowSetting, the same type clickSettingCard uses, so
     * the banner payload is read with the settings card's fields.
     */
    public static void clickBanner(Context context, String json) {
        Banner.getInst().onClickAd(context, new InfoForShowSetting(json));
    }

    public static void clickFamilyGameCard(Context context, String json) {
        Family.getInst().onClickAd(context, new InfoForShowFamily(json));
    }

    public static void clickResultCard(Context context, String json) {
        ResultPage.getInst().onClickAd(context, new InfoForShowResultPg(json));
    }

    public static void clickSettingCard(Context context, String json) {
        Setting.getInst().onClickAd(context, new InfoForShowSetting(json));
    }

    /**
     * Returns the banner slot's JSON as produced by Banner and logs it first, so the raw payload
     * appears in the internal_push debug log.
     */
    public static String getBannerData( Context context) {
        String getBannerDataStr = Banner.getInst().getInfoForShow(context);
        LogUtil.d("internal_push","getBannerData  json:"+getBannerDataStr);
        return getBannerDataStr;
    }

    public static String getFamilyGamesData(Context context) {
        String getFamilyGamesData = Family.getInst().getInfoForShow(context);
        LogUtil.d("internal_push","getFamilyGamesData  json:"+getFamilyGamesData);
        return getFamilyGamesData;
    }

    public static String getResultCardData(Context context) {
        String getResultCardData =  ResultPage.getInst().getInfoForShow(context);
        LogUtil.d("internal_push","getResultCardData  json:"+getResultCardData);
        return getResultCardData;
    }

    /**
     * Returns the parsed result-page object instead of a JSON string and skips the logging that
     * getResultCardData does.
     */
    public static InfoForShowResultPg getResultCardDataNt(Context context) {
        return  ResultPage.getInst().getInfoForShowNt(context);
    }

    public static String getSettingCardData(Context context) {
        String getSettingCardData =  Setting.getInst().getInfoForShow(context);
        LogUtil.d("internal_push","getSettingCardData  json:"+getSettingCardData);
        return getSettingCardData;
    }

    /**
     * Same as getSettingCardData but hands back the object, so callers can skip parsing JSON.
     */
    public static InfoForShowSetting getSettingCardDataNt(Context context) {
        return  Setting.getInst().getInfoForShowNt(context);
    }

    public static void hideGifIcon(Activity activity) {
        GifIconUtil.hide(activity);
    }

    /**
     * Sets the hide flag before removing the popup. Both small-video hide methods use the same
     * VideoPopManager instance, so either one hides whichever popup is showing.
     */
    public static void hideResultSmallVideo(Activity activity) {
        VideoPopManager.getInstance().setHide(true);
        VideoPopManager.getInstance().hide(activity);
    }

    public static void hideSettingSmallVideo(Activity activity) {
        VideoPopManager.getInstance().setHide(true);
        VideoPopManager.getInstance().hide(activity);
    }

    public static boolean isInnerPushAppInstalled(Context context, String data) {
        // Null or empty data returns false before any JSON parsing.
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        // The JSON is read into a plain InfoForShow, and only the fields CommonUtil needs for the
        // install check matter here.
        InfoForShow infoForShow = new InfoForShow();
        infoForShow.fromJson(data);
        return CommonUtil.isInnerPushAppInstalled(context, infoForShow);
    }

    public static void reportData(String table, String json) {
        try {
            // A table name containing the product prefix goes to the SDK-app report with the flag
            // set to true, and every other name goes to the general report. A null table throws
            // inside contains, and the catch below swallows it, so nothing is reported and the
            // caller sees no error.
            if(table.contains(Configure.getProductTableNamePrefix())){
                TelvevioSDK.reportNeituiSdkApp(table, json,true);
            }
            else{
                TelvevioSDK.reportData(table, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void seBannerPushUpdateListener(OnPushUpdateListener listener) {
        // This does nothing if the callback is not registered yet, so a listener set too early is
        // lost. The cast also requires the registered callback to be a TelvevioPromotionCallBack, or
        // it throws ClassCastException.
        if (InternalPushManager.getInnerPushCallBack() != null) {
            TelvevioPromotionCallBack promotionCallBack = (TelvevioPromotionCallBack) InternalPushManager.getInnerPushCallBack();
            promotionCallBack.seBannerPushUpdateListener(listener);
        }
    }

    /**
     * 控制SDK的log开关
     */
    public static void setDebugModel(boolean debug) {
        // Switches LogUtil's debug mode, which covers the internal_push log lines written by this
        // class.
        LogUtil.setDebugModel(debug);
    }

    public static void setFamilyGamesPushUpdateListener(OnPushUpdateListener listener) {
        // Same rule as the banner listener: this is a silent no-op before registration, and the
        // cast requires a TelvevioPromotionCallBack.
        if (InternalPushManager.getInnerPushCallBack() != null) {
            TelvevioPromotionCallBack promotionCallBack = (TelvevioPromotionCallBack) InternalPushManager.getInnerPushCallBack();
            promotionCallBack.setFamilyGamesPushUpdateListener(listener);
        }
    }

    /**
     * Forwards every scheduling value unchanged; timing and repeat behaviour are set by
     * NotifyUtils.
     */
    public static void setNotify(Context context, boolean isNotify, int notifyId, String body, String title, long triggerAtMillis, long intervalMillis, String packageName) {
        NotifyUtils.setNotify(context, isNotify, notifyId, body, title, triggerAtMillis, intervalMillis, packageName);
    }

    public static void setSettingsPushUpdateListener(OnPushUpdateListener listener) {
        // Same rule as the banner listener: this is a silent no-op before registration, and the
        // cast requires a TelvevioPromotionCallBack.
        if (InternalPushManager.getInnerPushCallBack() != null) {
            TelvevioPromotionCallBack promotionCallBack = (TelvevioPromotionCallBack) InternalPushManager.getInnerPushCallBack();
            promotionCallBack.setSettingsPushUpdateListener(listener);
        }
    }

    /**
     * Stores the scale and texts on the shared VideoPopManager, so they apply to later popups
     * shown through it, not only to one video.
     */
    public static void setSmallVideoAttributes(float scale, String title, String des, String click) {
        VideoPopManager.getInstance().setAttributes(scale, title, des, click);
    }

    public static void setVideoClosedListener(OnVideoClosedListener listener) {
        // This is a no-op while no video callback exists. The cast requires the registered
        // callback to be a TelvevioPromotionVideoCallBack.
        if (InnerPushVideoManager.mInnerPushVideoCallBack != null) {
            TelvevioPromotionVideoCallBack promotionVideoCallBack = (TelvevioPromotionVideoCallBack) InnerPushVideoManager.mInnerPushVideoCallBack;
            promotionVideoCallBack.setVideoClosedListener(listener);
        }
    }

    /**
     * Records the parent area size on the shared VideoPopManager for the popup to use.
     */
    public static void setVideoPopParentRect(int width, int height) {
        VideoPopManager.getInstance().setRect(width, height);
    }

    public static void showGifIcon(Activity activity, int leftMargin, int bottomMargin, int width, int height, String iconUrl, String toUrl) {
        GifIconUtil.show(activity, leftMargin, bottomMargin, width, height, iconUrl, toUrl);
    }

    /**
     * Only the availability check differs from a normal rewarded video; playback, and its boolean
     * result, are discarded here.
     */
    public static void showHitTopRewardedVideo(int which) {
        showRewardedVideo(which);
    }

    public static void showInsertScreen(Context context) {
        InsertScreen.getInst().show(context);
    }

    public static void showOpenScreen(Context context) {
        OpenScreen.getInst().show(context);
    }

    /**
     * Returns SmallVideoResult's startPlay result, so false tells the caller the result-page video
     * did not start.
     */
    public static boolean showResultSmallVideo(Activity activity, int leftMargin, int bottomMargin, int width, int height, int which) {
        LogUtil.d("internal_push","CMPPromotion showResultSmallVideo");
        return SmallVideoResult.startPlay(activity, leftMargin, bottomMargin, width, height, which);
    }

    public static boolean showRewardedVideo(int which) {
        return InnerPushVideoManager.startPlay(which);
    }

    /**
     * Same layout arguments as the result-page video, but playback is handled by
     * SmallVideoSetting.
     */
    public static boolean showSettingSmallVideo(Activity activity, int leftMargin, int bottomMargin, int width, int height, int which) {
        LogUtil.d("internal_push","CMPPromotion showSettingSmallVideo");
        return SmallVideoSetting.startPlay(activity, leftMargin, bottomMargin, width, height, which);
    }

    /**
    webview
     * **/
    public static  void startWebView(String url){
        // Opens the page with the SDK's stored TelvevioSDK.mContext rather than a caller context,
        // and always requests landscape orientation.
        WebViewActivity.StartWebViewActivity(TelvevioSDK.mContext, url, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

}
