/*
 * Stand-in for the AdTiming ad SDK (an ad service, not rebuilt here): init answers on the main
 * looper, failing for an empty app key and succeeding for any other.
 */
package com.aiming.mdt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdtAds {
    public static void init(Context context, final String appKey, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey)) {
                    callback.onError("empty app key");
                } else {
                    callback.onSuccess();
                }
            }
        });
    }
}
