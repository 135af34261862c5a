/*
 * Banner promotion place on cloud-config item 1; a banner can show whenever that item lists an app
 * not yet installed.
 */
package com.telvevio.internalpush;

import android.content.Context;

public class Banner extends PromotionPlace {
    private static final Banner sInst = new Banner();

    private Banner() {
        super(1);
    }

    public static Banner getInst() {
        return sInst;
    }

    public boolean canShowBanner(Context context) {
        return getApp(context) != null;
    }
}
