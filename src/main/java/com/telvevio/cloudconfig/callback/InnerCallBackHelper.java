/*
 * Static bridge that forwards device and app identity queries (IMEI, GAID, package name, channel,
 * APK and picks versions, language parameters) and data reports to one registered InnerCallBack.
 * Until initCallBack receives a non-null callback, every getter returns an empty string and
 * reportData does nothing.
 */
package com.telvevio.cloudconfig.callback;

import com.telvevio.cloudconfig.util.CloudLog;

public class InnerCallBackHelper {
    /**
     * The single registered callback; each initCallBack call replaces it, and passing null returns
     * the helper to its empty-string fallbacks.
     */
    private static InnerCallBack sRcmdCallBack;
    public static void initCallBack(InnerCallBack callBack) {
        sRcmdCallBack = callBack;
        // Logs the callback object so registration can be confirmed in the logs.
        CloudLog.d("zzb_cloud", "InnerCallBackHelper.initCallBack   sRcmdCallBack:" + sRcmdCallBack);
    }

    public static String getImei() {
        if (sRcmdCallBack != null) {
            return sRcmdCallBack.getImei();
        }
        return "";
    }

    public static String getGaid() {
        if (sRcmdCallBack != null) {
            return sRcmdCallBack.getGaid();
        }
        return "";
    }

    public static String getPkgName() {
        if (sRcmdCallBack != null) {
            return sRcmdCallBack.getPkgName();
        }
        return "";
    }

    public static String getChannelId() {
        if (sRcmdCallBack != null) {
            return sRcmdCallBack.getChannelId();
        }
        return "";
    }

    public static String getApkVersion() {
        if (sRcmdCallBack != null) {
            return sRcmdCallBack.getApkVersion();
        }
        return "";
    }

    public static String getPicksVersion() {
        if (sRcmdCallBack != null) {
            return sRcmdCallBack.getPicksVersion();
        }
        return "";
    }

    public static String getLanParams() {
        if (sRcmdCallBack != null) {
            return sRcmdCallBack.getLanParams();
        }
        return "";
    }

    /**
     * The report is dropped without error when no callback is registered.
     */
    public static void reportData(String process, int type, String data, String pkg) {
        if (sRcmdCallBack != null) {
            sRcmdCallBack.reportData(process,type,data,pkg);
        }

    }


}
