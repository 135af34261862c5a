/*
 * Wraps android.util.Log so that each level writes only while the static isDebug flag is true,
 * which CloudConfigEnv.setDebug sets.
 */
package com.telvevio.cloudconfig.util;

import android.util.Log;

public class CloudLog {

    public static boolean isDebug = false;
    
    public static void e(String tag, String message) {
        if (isDebug) {
            Log.e(tag, message);
        }
    }
    
    public static void v(String tag, String message) {
        if (isDebug) {
            Log.v(tag, message);
        }
    }
    
    /**
     * Splits the message into pieces of 4000 characters and tags each with its start offset. For
     * example, 9000 characters log as 0–4000, 4000–8000 and the last 1000 from 8000, each trimmed.
     * An empty message logs nothing, and a null one throws when debug is on.
     */
    public static void d(String tag, String message) {
        if (isDebug) {

            // Log long messages in chunks of at most 4000 characters
            int index = 0;
            int maxLength = 4000;
            String sub;
            while (index < message.length()) {
                if (index + maxLength >= message.length()) {
                    sub = message.substring(index);
                } else {
                    sub = message.substring(index, index + maxLength > message.length() ? message.length() : index + maxLength);
                }
                
                Log.d(tag + "___index:" + index, sub.trim());
                index += maxLength;
            }
        }
    }
    
    public static void w(String tag, String message) {
        if (isDebug) {
            Log.w(tag, message);
        }
    }
    
}
