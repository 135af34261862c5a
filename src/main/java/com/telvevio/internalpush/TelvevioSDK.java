package com.telvevio.internalpush;

import android.content.Context;

import com.telvevio.data.report.UnityDataUtil;

public class TelvevioSDK {
    /** The context that initPromotionSdk got; the places show their dialogs in it. */
    public static Context mContext;
    /** Cleared by changeLanguage to another language than the default. */
    public static boolean isVideoCanshow = true;
    public static final String ADS_REPORT_TABLE_NAME = "telvevio_ads";

    public static void reportNeituiSdkApp(String table, String json, boolean isInner) {
        UnityDataUtil.reportNeituiSdkApp(mContext, table, json, isInner);
    }

    public static void reportData(String table, String json) {
        TelvevioReportUtils.reportData(table, json);
    }
}
