/*
 * Sets up the promotion side. It stores the application context for the cloud config and
 * InternalPushManager, gives TelvevioSDK the context, and registers a connectivity receiver that
 * passes network-type changes to TelvevioPromotionUtils. Repeated calls redo the context and
 * manager setup but register the receiver only once. promotionSdkUninit removes the registration,
 * so a later init registers again.
 */
package com.telvevio.base.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.telvevio.cloudconfig.init.CloudConfigEnv;
import com.telvevio.data.report.service.NetWorkChangeReceiver;
import com.telvevio.internalpush.InternalPushManager;
import com.telvevio.internalpush.TelvevioPromotionCallBack;
import com.telvevio.internalpush.TelvevioPromotionUtils;
import com.telvevio.internalpush.TelvevioSDK;

public class PromotionSdkUtil {
    private static Context sAppContext;
    private static NetWorkChangeReceiver sReceiver;
    private static NetWorkChangeReceiver.NetworkListener sListener;

    /**
     * Keeps context for the promotions, inits the cloud config and InternalPushManager, and sends
     * each change of network type to Unity as networkStatusChange.
     */
    public static void promotionSdkInit(Context context) {
        sAppContext = context.getApplicationContext();
        // TelvevioSDK gets the caller's context as passed, not the application context.
        TelvevioSDK.mContext = context;
        CloudConfigEnv.setApplicationContext(sAppContext);
        InternalPushManager.init(sAppContext, new TelvevioPromotionCallBack());
        // sReceiver also serves as the registered flag, so the listener and receiver are added at
        // most once until uninit runs.
        if (sReceiver == null) {
            // The current type is taken first, so the broadcast sent on registering is no change.
            NetWorkChangeReceiver.initNetType(sAppContext);
            sListener = new NetWorkChangeReceiver.NetworkListener() {
                @Override
                public void NetworkChangeNotify(int netType) {
                    TelvevioPromotionUtils.onNetworkChangeNotify(netType);
                }
            };
            NetWorkChangeReceiver.registerNetworkListener(sListener);
            sReceiver = new NetWorkChangeReceiver();
            sAppContext.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        LogUtil.d("internal_push", "PromotionSdkUtil.promotionSdkInit  context:" + context);
    }

    public static void promotionSdkUninit() {
        // Undoes only a registration that exists, so calling it twice, or before init, does
        // nothing.
        if (sReceiver != null) {
            NetWorkChangeReceiver.unregisterNetworkListener(sListener);
            sAppContext.unregisterReceiver(sReceiver);
            sReceiver = null;
            sListener = null;
        }
    }
}
