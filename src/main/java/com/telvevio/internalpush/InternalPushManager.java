/*
 * Keeps the callback that gets push updates and, when CloudHeplerProxy's pull completes, tells it
 * which of the banner, family and setting items now hold data. init must run first, since before
 * it the callback is null and a finished pull announces nothing.
 */
package com.telvevio.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.telvevio.base.util.LogUtil;
import com.telvevio.cloudconfig.deepcloudconfig.CloudConfig;

public class InternalPushManager {
    /**
     * These ids are the cloud-config items that Banner, Family and Setting pass to their
     * PromotionPlace constructor.
     */
    private static final int BANNER_ID = 1;
    private static final int FAMILY_ID = 2;
    private static final int SETTING_ID = 3;

    public static Context mContext;
    public static boolean isSettingInit;
    public static boolean isFamilyGameInit;
    private static InnerPushCallBack mInnerPushCallBack;

    public static void init(Context context, InnerPushCallBack callBack) {
        mContext = context;
        mInnerPushCallBack = callBack;
        isSettingInit = true;
        isFamilyGameInit = true;
    }

    public static InnerPushCallBack getInnerPushCallBack() {
        return mInnerPushCallBack;
    }

    /**
     * After a pull: the push update of each of banner, family and settings that has data.
     */
    static void onCloudConfigPulled() {
        LogUtil.d("internal_push", "InternalPushManager.onCloudConfigPulled  callBack:" + mInnerPushCallBack);
        // A pull that finishes before init is dropped here rather than queued.
        if (mInnerPushCallBack == null) {
            return;
        }
        // Each item is checked on its own, so one pull fires zero to three updates, always in
        // banner, family, settings order.
        if (hasData(BANNER_ID)) {
            mInnerPushCallBack.onBannerPushUpdate();
        }
        if (hasData(FAMILY_ID)) {
            mInnerPushCallBack.onFamilyGamesPushUpdate();
        }
        if (hasData(SETTING_ID)) {
            mInnerPushCallBack.onSettingsPushUpdate();
        }
    }

    private static boolean hasData(int configId) {
        // TextUtils.isEmpty treats both null and "" as no data.
        return !TextUtils.isEmpty(CloudConfig.getInstance().getData(configId, ""));
    }
}
