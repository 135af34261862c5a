/*
 * Result-page promotion place on cloud-config item 4, handing its app out as InfoForShowResultPg.
 */
package com.telvevio.internalpush;

import android.content.Context;

import com.telvevio.internalpush.data.InfoForShowResultPg;

public class ResultPage extends PromotionPlace {
    private static final ResultPage sInst = new ResultPage();

    private ResultPage() {
        super(4);
    }

    public static ResultPage getInst() {
        return sInst;
    }

    /**
     * The app to show, or null.
     */
    public InfoForShowResultPg getInfoForShowNt(Context context) {
        String json = getInfoForShow(context);
        // getInfoForShow gives "" when no listed app is missing from the device, which maps to
        // null here.
        return json.isEmpty() ? null : new InfoForShowResultPg(json);
    }
}
