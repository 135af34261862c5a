/*
 * Gives a Unity game static entry points for setting up and driving data reporting, each
 * forwarding to DataReportManager. init and unityInitData first read the logging flag from the
 * app's manifest meta-data. They then save or restore the channel, format paths, IDs and report
 * URLs in a private preferences file and pass them to DataReportManager.initReport, so one of them
 * must run before reporting. Lifecycle calls forward only once the manager instance exists.
 * reportNeituiSdkApp sends reports itself inside the service process and otherwise hands the table
 * and params to DataReportSerivce by Intent, while the static isLog flag gates the debug logs of
 * every method.
 */
package com.telvevio.data.report;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.telvevio.data.report.service.DataReportSerivce;
import com.telvevio.base.util.RuntimeCheck;
import com.telvevio.cloudconfig.init.CloudConfigEnv;

import java.lang.reflect.Method;

/**
 * Unity 调用 API
 *
 */
public class UnityDataUtil {

    /**
     * Name of the private preferences file holding the configuration last saved by setConfig; the
     * keys below are its entries, with the outer and inner values stored under separate keys.
     */
    private static final String SHARED_DATA_CONFIG = "dataonfig";

    private static final String SHARED_CHANNEL = "channel";
    private static final String SHARED_CHILDCHANNEL = "childChannel";
    private static final String SHARED_FMTPATH = "fmtPath";
    private static final String SHARED_NCOMMONID = "nCommonID";
    private static final String SHARED_NMYID = "nMyID";
    private static final String SHARED_RPTURL = "rptUrl";

    private static final String SHARED_INNER_FMTPATH = "innerfmtPath";
    private static final String SHARED_INNER_NCOMMONID = "innernCommonID";
    private static final String SHARED_INNER_NMYID = "innernMyID";
    private static final String SHARED_INNER_RPTUR = "innerrptUrl";

    public final static String SET_LOG = "SET_PROMOTION_LOG";
    /**
     * Set from the manifest meta-data on each init or unityInitData call, or directly by
     * openDataLog; while false, CMLog and the other guarded logs print nothing.
     */
    public static boolean isLog;

    public static void CMLog(String log) {
        if (isLog) {
            Log.d("drpt_data", log);
        }
    }

    /**
     * apply writes to disk in the background without blocking and exists from API 9; older
     * releases fall back to the synchronous commit.
     */
    private static void applyToEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static void init(final Context context, String nChannel, String nChildChannel,
                            String fmtPath, String innerFmtPath,
                            int nCommonID, int inner_n_common_id,
                            int nMyID, int inner_n_my_id,
                            String rptUrl,
                            String innerRptUrl) {

        {
            // appInfo.metaData is null when the manifest declares no meta-data, so getBoolean then
            // throws; the catch leaves isLog at its previous value.
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                isLog = appInfo.metaData.getBoolean(SET_LOG);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CMLog("调用了：init, context=" + context + "   UnityDataUtil.isLog:" + isLog);
        }

        // A non-empty fmtPath means the caller supplied a full configuration, which is saved for
        // later. Otherwise the saved values win and each argument is only the fallback. For
        // example, a first call with fmtPath "a" stores it, and a later call with "" restores "a".
        // With nothing saved, the empty or null fmtPath reaches initReport unchanged.
        if (fmtPath != null && !fmtPath.isEmpty()) {
            setConfig(context, nChannel, nChildChannel, fmtPath, innerFmtPath, nCommonID,
                    inner_n_common_id,
                    nMyID, inner_n_my_id, rptUrl, innerRptUrl);
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_DATA_CONFIG,
                    Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                nChannel = sharedPreferences.getString(SHARED_CHANNEL, nChannel);
                nChildChannel = sharedPreferences.getString(SHARED_CHILDCHANNEL, nChildChannel);
                fmtPath = sharedPreferences.getString(SHARED_FMTPATH, fmtPath);
                nCommonID = sharedPreferences.getInt(SHARED_NCOMMONID, nCommonID);
                nMyID = sharedPreferences.getInt(SHARED_NMYID, nMyID);
                rptUrl = sharedPreferences.getString(SHARED_RPTURL, rptUrl);

                innerFmtPath = sharedPreferences.getString(SHARED_INNER_FMTPATH, innerFmtPath);
                inner_n_common_id = sharedPreferences.getInt(SHARED_INNER_NCOMMONID,
                        inner_n_common_id);
                inner_n_my_id = sharedPreferences.getInt(SHARED_INNER_NMYID, inner_n_my_id);
                innerRptUrl = sharedPreferences.getString(SHARED_INNER_RPTUR, innerRptUrl);
            }
        }

        // The channel values reach the manager through static setters before initReport runs,
        // since initReport takes no channel parameters.
        DataReportManager.setmChannel(nChannel);
        DataReportManager.setmChildChannel(nChildChannel);
        DataReportManager.initReport(context, fmtPath, innerFmtPath, true, nCommonID,
                inner_n_common_id,
                nMyID, inner_n_my_id, rptUrl, innerRptUrl);
        CMLog("调用了：init----");
    }

    private static void setConfig(Context context, String nChannel, String nChildChannel,
            String fmtPath, String innerFmtPath,
            int nCommonID, int inner_n_common_id, int nMyID,
            int inner_n_my_id, String rptUrl, String innerRptUrl) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_DATA_CONFIG,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(SHARED_CHANNEL, nChannel);
            editor.putString(SHARED_CHILDCHANNEL, nChildChannel);
            editor.putString(SHARED_FMTPATH, fmtPath);
            editor.putString(SHARED_INNER_FMTPATH, innerFmtPath);
            editor.putInt(SHARED_NCOMMONID, nCommonID);
            editor.putInt(SHARED_INNER_NCOMMONID, inner_n_common_id);
            editor.putInt(SHARED_NMYID, nMyID);
            editor.putInt(SHARED_INNER_NMYID, inner_n_my_id);
            editor.putString(SHARED_RPTURL, rptUrl);
            editor.putString(SHARED_INNER_RPTUR, innerRptUrl);
            applyToEditor(editor);
        }
    }

    /**
     * Each lifecycle call forwards only when the manager instance exists; before that it does
     * nothing beyond the log line.
     */
    public static void onResume() {
        if (DataReportManager.getInstance() != null) {
            DataReportManager.getInstance().onGameResume();
        }
        CMLog("调用了：onResume----");
    }

    public static void onPause() {
        if (DataReportManager.getInstance() != null) {
            DataReportManager.getInstance().onGamePause();
        }
        CMLog("调用了：onPause----");
    }

    public static void onStop() {
        if (DataReportManager.getInstance() != null) {
            DataReportManager.getInstance().onGameStop();
        }
        CMLog("调用了：onStop----");
    }

    public static void onGameExit() {
        if (DataReportManager.getInstance() != null) {
            DataReportManager.getInstance().onGameExit();
        }
        CMLog("调用了：onGameExit----");

    }

    public static void setDoReport(boolean doReport) {
        DataReportManager.setDoReport(doReport);
    }

    /**
     * Reads the live instance's flag when there is one, otherwise the static s_doReport value.
     */
    public static boolean getDoReport() {
        if (DataReportManager.getInstance() != null) {
            return DataReportManager.getInstance().getDoReport();
        }
        return DataReportManager.s_doReport;
    }

    /**
     * Looks up the GDPR controller class by name at run time and invokes its static check with the
     * context, passing a null receiver. If the class or method is absent or the call throws, the
     * catch returns s_doReport unchanged. A null result fails unboxing before the assignment, so
     * it also falls back to that default.
     */
    public static boolean getGdprConsent(Context context) {
        boolean gdprConsent = DataReportManager.s_doReport;

        try {
            if (isLog) {
                Log.d("drpt", "gdpr getGdprConsent   default s_doReport:" + gdprConsent);
            }
            Class<?> cls = Class.forName("com.telvevio.policy.gdpr.GDPRController");
            Method method = cls.getMethod("checkIfGDPRAgreedPolicyUpdates", Context.class);
            gdprConsent = (Boolean) method.invoke(null, context);
            if (isLog) {
                Log.d("drpt", "gdpr getGdprConsent   gdprConsent:" +gdprConsent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isLog) {
                Log.d("drpt", "gdpr getGdprConsent fail, not found class or function");
            }
        }
        return gdprConsent;
    }

    public static void setAppsflyerDeviceId(String deviceId) {
        DataReportManager.setAppsflyerDeviceId(deviceId);
    }

    public static void reportNeituiSdkApp(Context context, String strTableName, String strParams,
            boolean isInner) {

        try {
            // Inside the service process the record is built and sent right here; any other
            // process forwards the raw params to the service instead.
            if (RuntimeCheck.IsServiceProcess()) {  // 保活进程
                String data = strParams;
                // Only the direct path adds the network state, and only when params are non-empty
                // and lack "network". For example "a=1" becomes "a=1&network=" plus the CloudConfigEnv
                // state.
                if (!TextUtils.isEmpty(strParams) && !strParams.contains("network")) {
                    data = strParams + "&network=" + CloudConfigEnv.getNetworkType(context);
                }

                // Any table name containing "telvevio" goes to the inner client and inner report URL;
                // all others use the game client.
                if (strTableName.contains("telvevio")) {  // 包含 telvevio 就上报到SDK关键节点埋点表
                    DataReportClient drptInner = DataReportManager.getInstance().CreateInnerClient();
                    drptInner.SetTable(strTableName);
                    drptInner.AddInfo(data);
                    DataReportManager.getInstance().ReportInner(drptInner);
                    UnityDataUtil.CMLog("UnityDataUtil.reportData  telvevio strTableName:" + strTableName +
                            "  strParams:" + strParams);
                } else {  // 至于游戏内部文件了
                    DataReportClient drptClient = DataReportManager.getInstance().CreateClient();
                    drptClient.SetTable(strTableName);
                    drptClient.AddInfo(data);
                    DataReportManager.getInstance().Report(drptClient);
                    UnityDataUtil.CMLog("UnityDataUtil.reportData  game   strTableName:" +
                            strTableName +
                            "  data:" + data);
                }
            } else {  // 前台常规进程
                // The service receives extra_type 5 with the table name and the untouched params,
                // without the network field that the direct path appends.
                Intent serviceIntent = new Intent(context, DataReportSerivce.class);
                serviceIntent.setAction("start_service");
                serviceIntent.putExtra("extra_type", 5);
                serviceIntent.putExtra("tableName", strTableName);
                serviceIntent.putExtra("data", strParams);
                try {
                    DataReportManager.startServiceSafe(serviceIntent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (isLog) {
                    Log.i("drpt_data", "UnityDataUtil.reportData  DataReportSerivce");
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null strTableName, is printed and swallowed, so
            // the caller never sees a failure and that record is not sent.
            e.printStackTrace();
        }
    }

    /**
     * Unlike init, this always saves the given configuration, even an empty fmtPath, and never
     * reads saved values. After initialising the manager it also starts the report service with
     * the same values.
     */
    public static void unityInitData(Context context, String nChannel, String nChildChannel,
            String fmtPath, String innerFmtPath,
            int nCommonID, int inner_n_common_id,
            int nMyID, int inner_n_my_id, String rptUrl, String innerRptUrl) {
        {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                isLog = appInfo.metaData.getBoolean(SET_LOG);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CMLog("调用了：unityInitData, context=" + context + "   UnityDataUtil.isLog:" + isLog);
        }

        setConfig(context, nChannel, nChildChannel, fmtPath, innerFmtPath, nCommonID,
                inner_n_common_id,
                nMyID, inner_n_my_id, rptUrl, innerRptUrl);
        DataReportManager.setmChannel(nChannel);
        DataReportManager.setmChildChannel(nChildChannel);
        DataReportManager.initReport(context, fmtPath, innerFmtPath, true, nCommonID,
                inner_n_common_id,
                nMyID, inner_n_my_id, rptUrl, innerRptUrl);
        DataReportManager.getInstance()
                .startReportService(nChannel, nChildChannel, fmtPath, innerFmtPath, nCommonID,
                        inner_n_common_id,
                        nMyID, inner_n_my_id, rptUrl,
                        innerRptUrl);
    }

    public static String getPublicValues() {
        return DataReportManager.getPublicValues();
    }

    public static void setExtralPublicValues(String values) {
        DataReportManager.setExtralPublicValues(values);
    }

    /**
     * Overrides the manifest flag until the next init or unityInitData call reads it again; the
     * confirmation line is logged even when logging is being turned off.
     */
    public static void openDataLog(boolean open) {
        isLog = open;
        Log.d("drpt_data", "调用了：openDataLog, UnityDataUtil.isLog=" + isLog);
    }
}
