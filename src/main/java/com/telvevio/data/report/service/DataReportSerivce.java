package com.telvevio.data.report.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telvevio.data.report.DataReportManager;
import com.telvevio.data.report.UnityDataUtil;

/**
 * Runs in the ":report" process: an intent carrying the config inits reporting here, and extra_type
 * 5 reports its tableName and data.
 */
public class DataReportSerivce extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        if (intent.hasExtra("rptUrl")) {
            UnityDataUtil.init(this, intent.getStringExtra("channel"),
                    intent.getStringExtra("childChannel"), intent.getStringExtra("fmtPath"),
                    intent.getStringExtra("innerFmtPath"), intent.getIntExtra("nCommonID", 0),
                    intent.getIntExtra("innerCommonID", 0), intent.getIntExtra("nMyID", 0),
                    intent.getIntExtra("innerMyID", 0), intent.getStringExtra("rptUrl"),
                    intent.getStringExtra("innerRptUrl"));
        }
        if (intent.getIntExtra("extra_type", 0) == 5) {
            if (DataReportManager.getInstance() == null) {
                // No config came to this process yet: restore the one init stored.
                UnityDataUtil.init(this, null, null, null, null, 0, 0, 0, 0, null, null);
            }
            UnityDataUtil.reportNeituiSdkApp(this, intent.getStringExtra("tableName"),
                    intent.getStringExtra("data"), true);
        }
        return START_NOT_STICKY;
    }
}
