package com.telvevio.base.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class Commons {
    /** A name-based UUID of the device's Build fields and ANDROID_ID: the same on one device. */
    public static String getUniquePsuedoID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL
                + Build.PRODUCT + androidId;
        return UUID.nameUUIDFromBytes(device.getBytes()).toString();
    }
}
