/*
 * Settings promotion place on cloud-config item 3; Family compares its app's priority against this
 * place's app.
 */
package com.telvevio.internalpush;

import android.content.Context;

import com.telvevio.internalpush.data.InfoForShowSetting;

public class Setting extends PromotionPlace {
    private static final Setting sInst = new Setting();

    private Setting() {
        super(3);
    }

    public static Setting getInst() {
        return sInst;
    }

    public boolean canShowSettingCard(Context context) {
        return getApp(context) != null;
    }

    /**
     * The app to show, or null.
     */
    public InfoForShowSetting getInfoForShowNt(Context context) {
        String json = getInfoForShow(context);
        // "" comes back when every listed app is installed or the list is empty, so the caller
        // gets null instead of an all-default object.
        return json.isEmpty() ? null : new InfoForShowSetting(json);
    }
}
