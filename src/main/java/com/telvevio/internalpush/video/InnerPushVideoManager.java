/*
 * Decides whether the rewarded promotion video may play for a scene and plays it. isPlayable and
 * isHitTopPlayable run PromotionPlace.canShow on item 7 with two different scene lists, and both
 * need TelvevioSDK.mContext set first. startPlay takes the first uninstalled app, shows its video
 * in a full-screen dialog with an install button, and reports the close through
 * mInnerPushVideoCallBack.
 */
package com.telvevio.internalpush.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.telvevio.ad.AdUtils;
import com.telvevio.base.util.LogUtil;
import com.telvevio.internalpush.PromotionPlace;
import com.telvevio.internalpush.TelvevioPromotionVideoCallBack;
import com.telvevio.internalpush.TelvevioSDK;
import com.telvevio.internalpush.data.InfoForShow;

/**
 * The rewarded promotion video, cloud-config item 7; its "hit_top_scenes" list is for the hit-top video.
 */
public class InnerPushVideoManager {
    /**
     * One place object serves both scene lists, since canShow takes the list's key as a parameter.
     */
    private static final PromotionPlace sPlace = new PromotionPlace(7);
    /**
     * Public and preset to the Unity-forwarding callback; callers may replace it, and a null one
     * makes closing report nothing.
     */
    public static InnerPushVideoCallBack mInnerPushVideoCallBack = new TelvevioPromotionVideoCallBack();

    public static boolean isPlayable(int which, boolean isNewPlayer) {
        return isPlayable(sPlace, "scenes", which, isNewPlayer);
    }

    /**
     * With a missing or empty hit_top_scenes list getArray yields [], so every scene number passes
     * that part of the check.
     */
    public static boolean isHitTopPlayable(int which, boolean isNewPlayer) {
        return isPlayable(sPlace, "hit_top_scenes", which, isNewPlayer);
    }

    /**
     * The place's rule on TelvevioSDK.mContext; false while that is not set.
     */
    static boolean isPlayable(PromotionPlace place, String scenesKey, int which, boolean isNewPlayer) {
        // Short-circuits before canShow, so no cloud config is read while no context is set.
        return TelvevioSDK.mContext != null && place.canShow(TelvevioSDK.mContext, scenesKey, which, isNewPlayer);
    }

    /**
     * Plays the app's video full screen in the activity that AdUtils keeps, else in TelvevioSDK.mContext,
     * with close and install buttons; closing it calls mInnerPushVideoCallBack with whether install was tapped.
     * False when there is no app to show.
     */
    public static boolean startPlay(int which) {
        Activity activity = AdUtils.getActivityRef();
        // The activity comes first because showFullScreen builds a Dialog on this context, and a
        // Dialog needs an Activity's window.
        final Context context = activity != null ? activity : TelvevioSDK.mContext;
        // With neither context set there is no app, so the call returns false before building any
        // view.
        final InfoForShow info = context == null ? null : sPlace.getApp(context);
        LogUtil.d("internal_push", "InnerPushVideoManager.startPlay which:" + which + " app:" + (info == null ? null : info.pkg));
        if (info == null) {
            return false;
        }
        // A one-element array lets the click listener set a flag that the dismiss listener reads
        // later, as anonymous classes capture only final locals.
        final boolean[] clicked = {false};
        FrameLayout content = new FrameLayout(context);
        VideoView videoView = new VideoView(context);
        content.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        Button install = new Button(context);
        install.setText("Install");
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
                // onClickAd also stores the click, which clears this place's red dot.
                sPlace.onClickAd(context, info);
            }
        });
        content.addView(install, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The dismiss listener fires for the Close button and any other dismissal, so every close
        // reports once, with false if install was never tapped.
        PromotionPlace.showFullScreen(content).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mInnerPushVideoCallBack != null) {
                    mInnerPushVideoCallBack.onVideoClosed(clicked[0]);
                }
            }
        });
        // The video starts after the dialog is shown and is not set to loop, so it stops at its
        // end while the dialog stays open.
        videoView.setVideoURI(Uri.parse(info.video));
        videoView.start();
        return true;
    }
}
