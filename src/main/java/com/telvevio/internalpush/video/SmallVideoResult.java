/*
 * Ties the result page's small video popup to promotion place 8. It asks InnerPushVideoManager
 * whether the popup can play under the "scenes" key, and lets the VideoPopManager singleton show
 * it.
 */
package com.telvevio.internalpush.video;

import android.app.Activity;

import com.telvevio.internalpush.PromotionPlace;
import com.telvevio.internalpush.VideoPopManager;

/**
 * The small video popup of the result page, cloud-config item 8.
 */
public class SmallVideoResult {
    /**
     * One instance serves both methods, so the playability check and the show always name the same
     * place.
     */
    private static final PromotionPlace sPlace = new PromotionPlace(8);

    public static boolean isPlayable(int which, boolean isNewPlayer) {
        return InnerPushVideoManager.isPlayable(sPlace, "scenes", which, isNewPlayer);
    }

    public static boolean startPlay(Activity activity, int leftMargin, int bottomMargin, int width, int height, int which) {
        return VideoPopManager.getInstance().show(activity, sPlace, leftMargin, bottomMargin, width, height, which);
    }
}
