package com.telvevio.data.report;

import android.text.TextUtils;

/**
 * One report: its table and its "key=value&..." info, for the game side or the inner (SDK) side.
 */
public class DataReportClient {
    private final boolean mInner;
    private String mTable = "";
    private final StringBuilder mInfo = new StringBuilder();

    public DataReportClient(boolean inner) {
        mInner = inner;
    }

    public boolean isInner() {
        return mInner;
    }

    public void SetTable(String table) {
        mTable = table;
    }

    public String getTable() {
        return mTable;
    }

    /** Appends info, each piece joined with "&". */
    public void AddInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        if (!info.startsWith("&")) {
            mInfo.append('&');
        }
        mInfo.append(info);
    }

    public String getInfo() {
        return mInfo.toString();
    }
}
