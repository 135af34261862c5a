package com.telvevio.internalpush;

import android.content.Context;

import com.telvevio.internalpush.data.InfoForShow;

public class Family extends PromotionPlace {
    private static final Family sInst = new Family();

    private Family() {
        super(2);
    }

    public static Family getInst() {
        return sInst;
    }

    public boolean canShowFamilyCard(Context context) {
        return getApp(context) != null;
    }

    /**
     * True when this place's app has a higher priority than the Setting place's app (or that has none).
     */
    public boolean isRedDotPriorityHigherThanSetting(Context context) {
        InfoForShow family = getApp(context);
        InfoForShow setting = Setting.getInst().getApp(context);
        return family != null && (setting == null || family.priority > setting.priority);
    }
}
