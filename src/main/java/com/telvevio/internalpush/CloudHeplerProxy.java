package com.telvevio.internalpush;

import android.text.TextUtils;

import com.telvevio.cloudconfig.deepcloudconfig.CloudConfig;

public class CloudHeplerProxy {

    /**
     * Pulls the cloud config for lang, after which InternalPushManager sends the push updates.
     * True when lang is not localLang.
     */
    public static boolean changeLanguage(String lang, String localLang) {
        CloudConfig.getInstance().pullData(lang, new Runnable() {
            @Override
            public void run() {
                InternalPushManager.onCloudConfigPulled();
            }
        });
        return !TextUtils.equals(lang, localLang);
    }
}
