/*
 * Stand-in for the AdTiming ad SDK's banner (an ad service, not rebuilt here): a View that shows a
 * plain placeholder once loaded. A load answers on the main looper, failing for an empty placement
 * id; tapping the banner clicks it.
 */
package com.aiming.mdt.sdk.ad.bannerad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BannerAd extends TextView {
    private final String placementId;
    private BannerAdListener listener;

    public BannerAd(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0, 128, 64));
        setGravity(Gravity.CENTER);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
            }
        });
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onADFail("empty placement id");
                } else {
                    setText("Banner ad " + placementId);
                    listener.onADReady();
                }
            }
        });
    }

    public void destroy(Context context) {
        setText("");
    }
}
