/*
 * Holds one reporter created by initReport, plus static public fields (channel, sdk version and
 * others) appended to every report. reportData picks the side by table name, builds a
 * DataReportClient and calls Report or ReportInner. Both go through send, which builds a form body
 * of table, common_id, my_id, the client's info and the public values, then posts it on a new
 * thread to the side's URL or the test URL. The lifecycle helpers send telvevio_event reports with
 * an action number. startReportService hands this configuration to DataReportSerivce through
 * intent extras.
 */
package com.telvevio.data.report;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telvevio.data.report.service.DataReportSerivce;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The reporter: posts each report as a form body to the game side's or the inner (SDK) side's URL.
 */
public class DataReportManager {
    /**
     * The event table for lifecycle actions. Its name contains telvevio, which fits reportData's
     * rule for the inner side.
     */
    private static final String EVENT_TABLE = "telvevio_event";
    /**
     * Action codes 1 to 4 are sent as action=N in the event report.
     */
    private static final int ACTION_RESUME = 1;
    private static final int ACTION_PAUSE = 2;
    private static final int ACTION_STOP = 3;
    private static final int ACTION_EXIT = 4;

    /**
     * Global switch read by send; false drops every report on both sides without logging.
     */
    public static boolean s_doReport = true;
    private static DataReportManager sInstance;
    /**
     * The public fields are static, so they survive initReport replacing the instance and apply to
     * every report.
     */
    private static String mChannel;
    private static String mChildChannel;
    private static String sSdkVer;
    private static String sProductName;
    private static String sAppsflyerDeviceId;
    private static String sExtralPublicValues;
    private static String sTestReportUrl;

    private final Context mContext;
    private final String mFmtPath;
    private final String mInnerFmtPath;
    private final int mCommonID;
    private final int mInnerCommonID;
    private final int mMyID;
    private final int mInnerMyID;
    private final String mRptUrl;
    private final String mInnerRptUrl;

    private DataReportManager(Context context, String fmtPath, String innerFmtPath,
            int nCommonID, int innerCommonID, int nMyID, int innerMyID,
            String rptUrl, String innerRptUrl) {
        // Keeps the application context when there is one, so the instance does not hold on to an
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mFmtPath = fmtPath;
        mInnerFmtPath = innerFmtPath;
        mCommonID = nCommonID;
        mInnerCommonID = innerCommonID;
        mMyID = nMyID;
        mInnerMyID = innerMyID;
        mRptUrl = rptUrl;
        mInnerRptUrl = innerRptUrl;
    }

    /** Replaces the instance. The boolean is passed by both callers; nothing here reads it. */
    public static void initReport(Context context, String fmtPath, String innerFmtPath,
            boolean flag, int nCommonID, int inner_n_common_id, int nMyID, int inner_n_my_id,
            String rptUrl, String innerRptUrl) {
        // Reports made after this call use the new ids and URLs; the static public fields stay as
        // they were.
        sInstance = new DataReportManager(context, fmtPath, innerFmtPath, nCommonID,
                inner_n_common_id, nMyID, inner_n_my_id, rptUrl, innerRptUrl);
        UnityDataUtil.CMLog("DataReportManager.initReport rptUrl:" + rptUrl + " innerRptUrl:" + innerRptUrl);
    }

    public static DataReportManager getInstance() {
        return sInstance;
    }

    public static void setDoReport(boolean doReport) {
        s_doReport = doReport;
    }

    public boolean getDoReport() {
        return s_doReport;
    }

    /** Sets the channel only while none is set; forceUpdateChannel always sets it. */
    public static void setmChannel(String channel) {
        // Example: setmChannel("a") and then setmChannel("b") leaves "a". An empty string counts
        // as unset.
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = channel;
        }
    }

    public static void forceUpdateChannel(String channel) {
        mChannel = channel;
    }

    public static void setmChildChannel(String childChannel) {
        mChildChannel = childChannel;
    }

    public static void setSdkVer(String sdkVer) {
        sSdkVer = sdkVer;
    }

    public static void setProductName(String productName) {
        sProductName = productName;
    }

    public static void setAppsflyerDeviceId(String deviceId) {
        sAppsflyerDeviceId = deviceId;
    }

    public static void setExtralPublicValues(String values) {
        sExtralPublicValues = values;
    }

    /** While set, both sides report to this URL. */
    public static void setTestReportUrl(String url) {
        sTestReportUrl = url;
    }

    /** The public fields as "&key=value", the extra values last. */
    public static String getPublicValues() {
        // Example: channel "a b", sdk_ver "1.0" and extras "x=1" give
        // "&channel=a+b&sdk_ver=1.0&x=1". Unset fields are skipped, and the extras are appended
        // without encoding.
        StringBuilder sb = new StringBuilder();
        appendValue(sb, "channel", mChannel);
        appendValue(sb, "child_channel", mChildChannel);
        appendValue(sb, "sdk_ver", sSdkVer);
        appendValue(sb, "product_name", sProductName);
        appendValue(sb, "appsflyer_id", sAppsflyerDeviceId);
        if (!TextUtils.isEmpty(sExtralPublicValues)) {
            // A leading & is added only when it is missing, so the extras may be given with or
            // without one.
            if (!sExtralPublicValues.startsWith("&")) {
                sb.append('&');
            }
            sb.append(sExtralPublicValues);
        }
        return sb.toString();
    }

    private static void appendValue(StringBuilder sb, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                // Values are URL-encoded as form data; the keys are fixed and need no encoding.
                sb.append('&').append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** A table containing "telvevio" goes to the inner side, any other to the game side. */
    public static void reportData(String table, String data) {
        DataReportManager manager = getInstance();
        // Before initReport there is no instance, so the report is logged and dropped.
        if (manager == null) {
            UnityDataUtil.CMLog("DataReportManager.reportData before initReport, table:" + table);
            return;
        }
        // A substring match, so a table with telvevio anywhere in its name, such as my_telvevio_x,
        // goes to the inner side.
        if (table.contains("telvevio")) {
            DataReportClient client = manager.CreateInnerClient();
            client.SetTable(table);
            client.AddInfo(data);
            manager.ReportInner(client);
        } else {
            DataReportClient client = manager.CreateClient();
            client.SetTable(table);
            client.AddInfo(data);
            manager.Report(client);
        }
    }

    public static void startServiceSafe(Intent intent) {
        try {
            // Before initReport the null instance throws inside the try, so the failure is only
            // logged.
            sInstance.mContext.startService(intent);
        } catch (Exception e) {
            UnityDataUtil.CMLog("DataReportManager.startServiceSafe failed: " + e);
        }
    }

    public DataReportClient CreateClient() {
        return new DataReportClient(false);
    }

    public DataReportClient CreateInnerClient() {
        return new DataReportClient(true);
    }

    public void Report(DataReportClient client) {
        send(client, mCommonID, mMyID, mRptUrl);
    }

    public void ReportInner(DataReportClient client) {
        send(client, mInnerCommonID, mInnerMyID, mInnerRptUrl);
    }

    public void reportEvent(int action) {
        DataReportClient client = CreateInnerClient();
        client.SetTable(EVENT_TABLE);
        client.AddInfo("action=" + action);
        ReportInner(client);
    }

    public void onGameResume() {
        reportEvent(ACTION_RESUME);
    }

    public void onGamePause() {
        reportEvent(ACTION_PAUSE);
    }

    public void onGameStop() {
        reportEvent(ACTION_STOP);
    }

    public void onGameExit() {
        reportEvent(ACTION_EXIT);
    }

    /** Starts DataReportSerivce with the config this manager holds. */
    public void startReportService() {
        // Passes the static channel fields as they are at this moment, together with this
        // instance's fixed settings.
        startReportService(mChannel, mChildChannel, mFmtPath, mInnerFmtPath, mCommonID,
                mInnerCommonID, mMyID, mInnerMyID, mRptUrl, mInnerRptUrl);
    }

    /** Starts DataReportSerivce, which runs UnityDataUtil.init with these values in its process. */
    public void startReportService(String nChannel, String nChildChannel, String fmtPath,
            String innerFmtPath, int nCommonID, int inner_n_common_id, int nMyID,
            int inner_n_my_id, String rptUrl, String innerRptUrl) {
        Intent intent = new Intent(mContext, DataReportSerivce.class);
        intent.setAction("start_service");
        intent.putExtra("channel", nChannel);
        intent.putExtra("childChannel", nChildChannel);
        intent.putExtra("fmtPath", fmtPath);
        intent.putExtra("innerFmtPath", innerFmtPath);
        intent.putExtra("nCommonID", nCommonID);
        intent.putExtra("innerCommonID", inner_n_common_id);
        intent.putExtra("nMyID", nMyID);
        intent.putExtra("innerMyID", inner_n_my_id);
        intent.putExtra("rptUrl", rptUrl);
        intent.putExtra("innerRptUrl", innerRptUrl);
        // Started through startServiceSafe, so a refused start is logged instead of thrown.
        startServiceSafe(intent);
    }

    private void send(DataReportClient client, int commonID, int myID, String url) {
        // The switch is checked when the report is built, not when the thread posts it.
        if (!getDoReport()) {
            return;
        }
        final String target = TextUtils.isEmpty(sTestReportUrl) ? url : sTestReportUrl;
        // Example: table game_level, ids 1 and 3, info &level=3 and channel s give
        // table=game_level&common_id=1&my_id=3&level=3&channel=s. The table and the info are not
        // encoded here.
        final String body = "table=" + client.getTable() + "&common_id=" + commonID
                + "&my_id=" + myID + client.getInfo() + getPublicValues();
        // With no URL from either source, the report is logged and dropped instead of posted.
        if (TextUtils.isEmpty(target)) {
            UnityDataUtil.CMLog("DataReportManager no report url, dropped: " + body);
            return;
        }
        // One thread per report, so the caller never waits on the network and posts may finish in
        // any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // Reading getResponseCode is what completes the request. The code is only
                    // logged; it is not checked and the post is not retried.
                    UnityDataUtil.CMLog("DataReportManager report " + conn.getResponseCode() + ": " + body);
                } catch (Exception e) {
                    UnityDataUtil.CMLog("DataReportManager report failed: " + e + " " + body);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
