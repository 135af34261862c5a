/*
 * Receives connectivity broadcasts, reads the current network type from CloudConfigEnv and
 * notifies registered listeners only when it differs from the last known type. The listener list
 * and APP_NETTYPE are static, so all receiver instances share them. initNetType sets that baseline
 * without notifying, so a later broadcast with the same type fires nothing.
 */
package com.telvevio.data.report.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvevio.cloudconfig.init.CloudConfigEnv;

import java.util.ArrayList;

/*
 * 网络变化监听类
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "ConnectionChangedReceiver";
    /**
     * Registration skips any listener already present by equals, so each one is notified once per
     * change.
     */
    private static ArrayList<NetworkListener> networkListeners = new ArrayList<NetworkListener>();
    /**
     * Last network type seen; starts at 4 until initNetType or a broadcast replaces it.
     */
    public static int APP_NETTYPE = 4; // APP 类型
    private static int SERVICE_NETTYPE = 4; // 常驻进程类型

    public static final int REGIST_TYPE_APP = 0; // 区分 APP 注册广播
    public static final int REGIST_TYPE_PC_CONN = 1; // 区分 service 注册广播

    private int registType = REGIST_TYPE_APP;

    public interface NetworkListener{
        public void NetworkChangeNotify(int netType);
    }

    public NetWorkChangeReceiver() {
        registType = REGIST_TYPE_APP;
    }

    /**
     * Any value other than the two constants keeps the APP default from the field initializer.
     */
    public NetWorkChangeReceiver(int regit_type) {
        if (REGIST_TYPE_APP == regit_type || REGIST_TYPE_PC_CONN == regit_type) {
            registType = regit_type;
        }
    }

    public static void initNetType(Context context) {
        int netType = CloudConfigEnv.getNetworkType(context.getApplicationContext());

        if (netType != APP_NETTYPE) {
            APP_NETTYPE = netType;
        }
    }

    private static void notifyNetWrokChange(int netType) {
        if (netType != APP_NETTYPE) {
            APP_NETTYPE = netType;
            // A copy, so a listener may unregister itself; one that throws skips none of the others.
            for(NetworkListener item : new ArrayList<NetworkListener>(networkListeners)){
                try {
                    item.NetworkChangeNotify(netType);
                } catch (Exception e) {
                }
            }
        }

    }

    public static void registerNetworkListener(NetworkListener lsn) {
        if (!networkListeners.contains(lsn)) {
            networkListeners.add(lsn);
        }
    }

    public static void unregisterNetworkListener(NetworkListener lsn) {
        if (networkListeners.contains(lsn)) {
            networkListeners.remove(lsn);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int netType = CloudConfigEnv.getNetworkType(context);
            // Only APP receivers notify listeners; a PC_CONN receiver reads the type and then
            // ignores it.
            if (registType == REGIST_TYPE_APP) {
                notifyNetWrokChange(netType);
            }
        } catch (Exception e) {
        }
    }

}
