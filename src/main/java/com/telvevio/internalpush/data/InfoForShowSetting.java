/*
 * Built by Setting.getInfoForShowNt from its app's JSON.
 */
package com.telvevio.internalpush.data;

public class InfoForShowSetting extends InfoForShow {
    public InfoForShowSetting(String json) {
        fromJson(json);
    }
}
