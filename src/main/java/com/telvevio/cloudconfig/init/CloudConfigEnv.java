/*
 * Holds process-wide SDK settings in static fields and offers static helpers that read
 * connectivity, storage, screen size and the top task from Android system services. init stores
 * the channel, the product and the two data-need flags. setChannelID and setApplicationContext
 * keep the first value that takes hold, so later calls cannot replace it. getNetworkType combines
 * the three connectivity checks in a fixed order. The screen-on and recommendation-finished flags
 * are volatile, so a write on one thread is seen by readers on others.
 */
package com.telvevio.cloudconfig.init;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.telvevio.cloudconfig.util.CloudLog;

import java.util.List;

public class CloudConfigEnv {

    /**
     * Null until setApplicationContext stores a context; after that, getApplicationContext returns
     * that same object.
     */
    private static Context sContext;
    
    private static String sProduct;
    
    /**
     * Starts empty, so the first non-empty id passed to setChannelID is stored and then stays
     * fixed.
     */
    private static String sChannelID = "";
    
    private static int sProductID;
    
    private static boolean sIsInternational = true;
    
    private static volatile boolean sIsScreenOn = true;
    
    private static volatile boolean sIsInitRcmdFinished;
    
    private static boolean isNeedServiceData;
    private static boolean isNeedUIData;

    /**
     * A null context returns false here as well as in IsMobileDataNetworkAvailable, so for null
     * the two methods are not opposites.
     */
    public static boolean IsMobileDataNetworkUnAvailable(Context context) {
        if (context == null)
            return false;

        return !IsMobileDataNetworkAvailable(context);
    }
    
    /**
     * Returns true only when the mobile-type NetworkInfo exists and its state is CONNECTED. A
     * missing service, missing info or any exception gives false.
     */
    public static boolean IsMobileDataNetworkAvailable(Context context) {
        if (context == null)
            return false;
        
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State state = null;
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo != null) 
                    state = networkInfo.getState();
            }
            
            return ((state != null) && (state == NetworkInfo.State.CONNECTED));
        
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean IsWifiNetworkUnavailable(Context context) {
        if (context == null)
            return false;
        
        return !IsWifiNetworkAvailable(context);
    }
    
    /**
     * Follows the same pattern for the Wi-Fi NetworkInfo: each early return and the catch give
     * false.
     */
    public static boolean IsWifiNetworkAvailable(Context context) {
        if (context == null)
            return false;
        
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            
            if (connectivityManager == null)
                return false;
            
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            
            if (networkInfo == null)
                return false;
            
            NetworkInfo.State state = networkInfo.getState();
            
            return state == NetworkInfo.State.CONNECTED;
                    
        } catch (Exception e) {
            return false;
        }
    }
    
    public static boolean IsNetworkAvailable(Context context) {
        
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                
                // The short-circuit order keeps isAvailable from running when the service or the
                // active info is null. The active info is fetched twice, and an exception from
                // either fetch is caught as false.
                return (connectivityManager != null) && (connectivityManager.getActiveNetworkInfo() != null)
                        && connectivityManager.getActiveNetworkInfo().isAvailable();
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }
    
    public static boolean isSdcardExist() {
        String state = Environment.getExternalStorageState();
        // A read-only mount reports a different state string, so only a writable mount gives true.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    
    public static Context getApplicationContext() {

        return sContext;
    }
    
    public static void setApplicationContext(Context appContext) {
        // The first non-null assignment wins. Passing null leaves the slot open for a later call.
        if (sContext == null) {
            sContext = appContext;
        }
        
    }
    
    /**
     * There is no null check, so context must be non-null and provide a WindowManager. The width
     * is read in pixels from the default display.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
    
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
    
    public static String getProduct() {
        return sProduct;
    }
    
    public static void setProduct(String product) {
        sProduct = product;
    }
    
    public static String getChannelID() {
        return sChannelID;
    }
    
    public static void setChannelID(String id) {
        if (TextUtils.isEmpty(sChannelID)) {
            sChannelID = id;  
        }  
    }
    
    public static int getProductID(){
        return sProductID;
    }
    
    public static void setProductID(int pid){
        sProductID = pid;
    }
    
    public static boolean getInternational() {
        return sIsInternational;
    }
    
    public static void setInternational(boolean international) {
        sIsInternational = international;
    }
    
    public static synchronized boolean getScreenOn() {
        return sIsScreenOn;
    }
    
    public static synchronized void setScreenOn(boolean screen) {
        sIsScreenOn = screen;
    }
    
    public static ComponentName getTopActivity(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        
        // Asks for at most one task, the most recent, so index 0 is the foreground task when the
        // list is non-empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) { 
            return runningTaskInfos.get(0).topActivity;
        } else {
            return null;
        }
    }
    
    private static final int NETWORK_TYE_NONE = 1;
    private static final int NETWORK_TYE_GPRS = 2;
    private static final int NETWORK_TYE_WIFI = 3;
    
    /**
     * The checks run in this order, so when mobile and Wi-Fi both report CONNECTED the result is
     * NETWORK_TYE_GPRS (2). If an active network is available but neither reports CONNECTED, no
     * branch matches and 0 is returned, which differs from NETWORK_TYE_NONE (1).
     */
    public static int getNetworkType(Context context) {
        if (!IsNetworkAvailable(context)) {
            return NETWORK_TYE_NONE;
        }
        
        if (IsMobileDataNetworkAvailable(context)) {
            return NETWORK_TYE_GPRS;
        }
        
        if (IsWifiNetworkAvailable(context)) {
            return NETWORK_TYE_WIFI;
        }
        return 0;
    }
    
    /**
     * Defaults to needing service data but not UI data.
     */
    public static void init(String channelID, String product) {
        init(channelID, product, true, false);
    }
    
    public static void init(String channelID, String product,
            boolean isHaveServiceData, boolean isHaveUIData) {
        // setChannelID only writes while the channel is empty. Calling init again therefore keeps
        // the first channel but replaces the product and both flags.
        setChannelID(channelID);
        setProduct(product);

        isNeedServiceData = isHaveServiceData;
        isNeedUIData = isHaveUIData;
    }
    
    public static boolean isNeedServiceData() {
        return isNeedServiceData;
    }

    public static boolean isNeedUIData() {
        return isNeedUIData;
    }

    /**
     * Works one way only, since this class has no call that resets it to false.
     */
    public static void setInitRcmdFinished() {
        sIsInitRcmdFinished = true;
    }
    
    public static boolean isInitRcmdFinished() {
        return sIsInitRcmdFinished;
    }
    
    /**
     * Turns on CloudLog output for the whole process. This class offers no call to clear it.
     */
    public static void setDebug(){
        CloudLog.isDebug = true;
    }

}
