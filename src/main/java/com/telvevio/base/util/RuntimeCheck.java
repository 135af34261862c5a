/*
 * Tells whether the current process is the report-service process by the end of its name, and
 * posts work to the main looper after a delay.
 */
package com.telvevio.base.util;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;

public class RuntimeCheck {
    /** The android:process the manifest gives DataReportSerivce. */
    private static final String SERVICE_PROCESS_SUFFIX = ":report";

    public static void runOnMainThread(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    public static boolean IsServiceProcess() {
        String name = getProcessName();
        // A name that could not be read (null) counts as not the service process.
        return name != null && name.endsWith(SERVICE_PROCESS_SUFFIX);
    }

    private static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buf = new byte[256];
            int len = in.read(buf);
            int end = 0;
            while (end < len && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end, "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
