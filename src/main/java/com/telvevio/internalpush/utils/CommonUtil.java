package com.telvevio.internalpush.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.telvevio.internalpush.data.InfoForShow;

public class CommonUtil {

    /**
     * True when the promoted app's package is installed on this device.
     */
    public static boolean isInnerPushAppInstalled(Context context, InfoForShow info) {
        try {
            context.getPackageManager().getPackageInfo(info.pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
