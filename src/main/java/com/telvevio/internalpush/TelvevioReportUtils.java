/*
 * Forwards data-reporting calls to a report manager class that is named only by the string
 * DATAREPORTMANAGER_PATH, so this code has no compile-time link to that class. Setters and
 * initReport invoke static methods on it, while the event, lifecycle and service calls first fetch
 * the result of its static getInstance and invoke on that object. Every bridge catches any
 * Exception and logs it under Data_rpt, so a missing class or method never reaches the caller.
 * reportEvent and reportData pass their work to RuntimeCheck.runOnMainThread, and reportData also
 * reads the shared InternalPushManager.mContext to tag rows with a network type.
 */
package com.telvevio.internalpush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telvevio.cloudconfig.init.CloudConfigEnv;
import com.telvevio.base.util.Reflection.MethodBuilder;
import com.telvevio.base.util.RuntimeCheck;

public class TelvevioReportUtils {
    /**
     * Every reflective call below resolves against this fully qualified name, so renaming or
     * moving that class breaks all of them at run time, visible only as Data_rpt log lines.
     */
    private static final String DATAREPORTMANAGER_PATH = "com.telvevio.data.report.DataReportManager";
    public static final String TAG = "Data_rpt";

    public static void setTestReportUrl(String url) {
        try {
            new MethodBuilder(null, "setTestReportUrl").setStatic(DATAREPORTMANAGER_PATH).addParam(String.class, url).execute();
        } catch (Exception e) {
            Log.d("Data_rpt", "Unable to execute data setTestReportUrl : " + e.getMessage());
        }
    }

    public static void setSdkVer(String sdkVer) {
        try {
            new MethodBuilder(null, "setSdkVer").setStatic(DATAREPORTMANAGER_PATH).addParam(String.class, sdkVer).execute();
        } catch (Exception e) {
            Log.d("Data_rpt", "Unable to execute data setSdkVer : " + e.getMessage());
        }
    }

    public static void setProductName(String productName) {
        try {
            new MethodBuilder(null, "setProductName").setStatic(DATAREPORTMANAGER_PATH).addParam(String.class, productName).execute();
        } catch (Exception e) {
            Log.d("Data_rpt", "Unable to execute data setProductName : " + e.getMessage());
        }
    }

    public static void setChannel(String channel) {
        try {
            // The target method is named setmChannel, not setChannel, and the log text uses that
            // same name so a failure can be matched to the target.
            new MethodBuilder(null, "setmChannel").setStatic(DATAREPORTMANAGER_PATH).addParam(String.class, channel).execute();
        } catch (Exception e) {
            Log.d("Data_rpt", "Unable to execute data setmChannel : " + e.getMessage());
        }
    }

    public static void setChildChannel(String childChannel) {
        try {
            new MethodBuilder(null, "setmChildChannel").setStatic(DATAREPORTMANAGER_PATH).addParam(String.class, childChannel).execute();
        } catch (Exception e) {
            Log.d("Data_rpt", "Unable to execute data setmChildChannel : " + e.getMessage());
        }
    }

    public static void setDoReport(boolean isReport) {
        try {
            // Boolean.TYPE stands for the primitive boolean, so the lookup matches a boolean
            // parameter rather than a Boolean one.
            new MethodBuilder(null, "setDoReport").setStatic(DATAREPORTMANAGER_PATH).addParam(Boolean.TYPE, isReport).execute();
        } catch (Exception e) {
            Log.d("Data_rpt", "Unable to execute data setDoReport : " + e.getMessage());
        }
    }

    public static void forceUpdateChannel(String channel) {
        try {
            new MethodBuilder(null, "forceUpdateChannel").setStatic(DATAREPORTMANAGER_PATH).addParam(String.class, channel).execute();
        } catch (Exception e) {
            Log.d("Data_rpt", "Unable to execute data forceUpdateChannel : " + e.getMessage());
        }
    }

    public static void setAppsflyerDeviceId(String appsFlyerDeviceId) {
        try {
            new MethodBuilder(null, "setAppsflyerDeviceId").setStatic(DATAREPORTMANAGER_PATH).addParam(String.class, appsFlyerDeviceId).execute();
        } catch (Exception e) {
            Log.d("Data_rpt", "Unable to execute data setAppsflyerDeviceId : " + e.getMessage());
        }
    }

    /**
     * Returns a constant directly, with no reflection, so this works even when the report manager
     * class cannot be found.
     */
    public static String getAdsReportTableName() {
        return TelvevioSDK.ADS_REPORT_TABLE_NAME;
    }

    public static void initReport(Context context, String fmtPath, String innerFmtPath, boolean isTestApp, int nCommonID, int inner_n_common_id, int nMyID, int inner_n_my_id, String rptUrl, String innerRptUrl) {
        try {
            // The ten addParam calls must keep this order and these types (Context, two Strings,
            // boolean, four ints, two Strings) because the target is matched by its parameter
            // list; swapping two of the int IDs would still match but pass the wrong values.
            new MethodBuilder(null, "initReport").setStatic(DATAREPORTMANAGER_PATH).addParam(Context.class, context).addParam(String.class, fmtPath).addParam(String.class, innerFmtPath).addParam(Boolean.TYPE, isTestApp).addParam(Integer.TYPE, nCommonID).addParam(Integer.TYPE, inner_n_common_id).addParam(Integer.TYPE, nMyID).addParam(Integer.TYPE, inner_n_my_id).addParam(String.class, rptUrl).addParam(String.class, innerRptUrl).execute();
        } catch (Exception e) {
            Log.d("Data_rpt", "Unable to execute data initReport : " + e.getMessage());
        }
    }

    public static void reportEvent(final int action) {
        // Both the getInstance lookup and the reportEvent call happen inside run, so any failure
        // is caught and logged there rather than in the calling method.
        RuntimeCheck.runOnMainThread(new Runnable() {
            public void run() {
                try {
                    new MethodBuilder(new MethodBuilder(null, "getInstance").setStatic(DATAREPORTMANAGER_PATH).execute(), "reportEvent").addParam(Integer.TYPE, action).execute();
                } catch (Exception e) {
                    Log.d("Data_rpt", "Unable to execute data reportEvent : " + e.getMessage());
                }
            }
        }, 0);
    }

    public static void reportData(final String tableName, final String strParams) {
        RuntimeCheck.runOnMainThread(new Runnable() {
            public void run() {
                try {
                    String params = strParams;
                    // Example: strParams "a=1" becomes "a=1&network=" followed by the type from
                    // CloudConfigEnv. An empty or null string is passed on unchanged, and any
                    // string already containing network anywhere, even inside a value, gets no
                    // tag.
                    if (!TextUtils.isEmpty(strParams) && !strParams.contains("network")) {
                        // Uses the context held in InternalPushManager.mContext, so the network
                        // lookup depends on that field having been set before this runs.
                        params = params + "&network=" + CloudConfigEnv.getNetworkType(InternalPushManager.mContext);
                    }
                    new MethodBuilder(null, "reportData").setStatic(TelvevioReportUtils.DATAREPORTMANAGER_PATH).addParam(String.class, tableName).addParam(String.class, params).execute();
                } catch (Exception e) {
                    Log.d("Data_rpt", "Unable to execute data reportData : " + e.getMessage());
                }
            }
        }, 0);
    }

    public static void onResume() {
        try {
            // The lifecycle bridges run on the calling thread, unlike reportEvent and reportData,
            // and each fetches the instance afresh instead of caching it.
            new MethodBuilder(new MethodBuilder(null, "getInstance").setStatic(DATAREPORTMANAGER_PATH).execute(), "onGameResume").execute();
        } catch (Exception e) {
            Log.d("Data_rpt", "Unable to execute data onGameResume : " + e.getMessage());
        }
    }

    public static void onPause() {
        try {
            new MethodBuilder(new MethodBuilder(null, "getInstance").setStatic(DATAREPORTMANAGER_PATH).execute(), "onGamePause").execute();
        } catch (Exception e) {
            Log.d("Data_rpt", "Unable to execute data onGamePause : " + e.getMessage());
        }
    }

    public static void onStop() {
        try {
            new MethodBuilder(new MethodBuilder(null, "getInstance").setStatic(DATAREPORTMANAGER_PATH).execute(), "onGameStop").execute();
        } catch (Exception e) {
            Log.d("Data_rpt", "Unable to execute data onGameStop : " + e.getMessage());
        }
    }

    public static void startReportService() {
        try {
            // Uses the same instance pattern; the target method shares the wrapper's name, as in
            // onGameExit, while onResume, onPause and onStop call onGame-prefixed methods.
            new MethodBuilder(new MethodBuilder(null, "getInstance").setStatic(DATAREPORTMANAGER_PATH).execute(), "startReportService").execute();
        } catch (Exception e) {
            Log.d("Data_rpt", "Unable to execute data startReportService : " + e.getMessage());
        }
    }

    public static void onGameExit() {
        try {
            new MethodBuilder(new MethodBuilder(null, "getInstance").setStatic(DATAREPORTMANAGER_PATH).execute(), "onGameExit").execute();
        } catch (Exception e) {
            Log.d("Data_rpt", "Unable to execute data onGameExit : " + e.getMessage());
        }
    }
}
