/*
 * Stand-in for the AdTiming ad SDK's rewarded video (an ad service, not rebuilt here). A load
 * answers on the main looper, failing for an empty placement id; show puts up a Dialog holding the
 * video: tapping it clicks, its close button finishes it rewarded and a cancel (back) finishes it
 * unrewarded.
 */
package com.aiming.mdt.sdk.ad.videoad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * A single shared instance tracks which placement ids have loaded in one set: a successful load
 * adds the id, isReady checks it, show removes it before opening the dialog, and destroy empties
 * it. Every callback goes to the one listener last set, so setListener must come before loading or
 * showing.
 */
public class VideoAd {
    private static VideoAd instance;
    private VideoAdListener listener;
    private final Set<String> ready = new HashSet<String>();

    public static synchronized VideoAd getInstance() {
        if (instance == null) {
            instance = new VideoAd();
        }
        return instance;
    }

    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onADFail("empty placement id");
                } else {
                    ready.add(placementId);
                    listener.onADReady(placementId);
                }
            }
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, final String placementId) {
        ready.remove(placementId);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView video = new TextView(activity);
        video.setText("Rewarded video " + placementId);
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.rgb(0, 90, 160));
        video.setGravity(Gravity.CENTER);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick(placementId);
            }
        });
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onAdFinish(placementId, true);
            }
        });
        layout.addView(video, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onAdFinish(placementId, false);
            }
        });
        dialog.show();
    }

    public void destroy(Context context) {
        ready.clear();
    }
}
