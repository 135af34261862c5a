/*
 * Values the host supplies, such as device ids, package, channel and versions, plus a sink for raw
 * report data.
 */
package com.telvevio.cloudconfig.callback;

/**
 * The host's answers, read through InnerCallBackHelper.
 */
public interface InnerCallBack {
    String getImei();

    String getGaid();

    String getPkgName();

    String getChannelId();

    String getApkVersion();

    String getPicksVersion();

    String getLanParams();

    void reportData(String process, int type, String data, String pkg);
}
