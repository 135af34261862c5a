/*
 * Reads the CHANNEL application meta-data of the activity's own package and returns it as text, or
 * "" when it is unset or the package lookup fails.
 */
package com.telvevio;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelInfoUtils {
    /** The application meta-data "CHANNEL", or "" when it is not set. */
    public static String getOriginaChannel(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf makes a non-string value, such as a number, come back as text
                // too.
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
