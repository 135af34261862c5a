/*
 * Built by ResultPage.getInfoForShowNt from its app's JSON.
 */
package com.telvevio.internalpush.data;

public class InfoForShowResultPg extends InfoForShow {
    public InfoForShowResultPg(String json) {
        fromJson(json);
    }
}
