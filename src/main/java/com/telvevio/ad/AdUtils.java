/*
 * Tells a Unity game object when the network becomes available again, and keeps a weak reference
 * to the host activity. registeredNetWorkChangeReceiver stores the receiving object's name, resets
 * isFirstNet and registers one receiver for CONNECTIVITY_ACTION. The receiver then sends
 * "onNetWorkAviable" through UnityPlayer for each later broadcast that finds an active network.
 * unregisteredNetWorkChangeReceiver drops the receiver so that a new registration can be made. All
 * state is static, so at most one receiver is registered through this class at a time.
 */
package com.telvevio.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

public class AdUtils {

	/**
	 * Set on each registration and cleared after the first broadcast, so the broadcast delivered
	 * right on registration is never reported as a reconnect.
	 */
	private static boolean isFirstNet = true;

	/**
	 * Non-null while a receiver is registered; it blocks a second registration and is cleared only
	 * after a successful unregister.
	 */
	private static NetWorkChangeReceiver mNetWorkChangeReceiver;
	/**
	 * Weak, so this static field does not keep the activity alive.
	 */
	private static WeakReference<Activity> mActRef;
	/**
	 * Empty or null means broadcasts are logged but nothing is sent to Unity.
	 */
	private static String mGameObjNameOfMsgReceiver;

	public static class NetWorkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Log.d("networkChange", "NetWorkChangeReceiver");
				// The first broadcast arrives right after registering; only later ones with an active network are reported
				if(
						(((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo() != null) && (isFirstNet == false))
				{
					Log.d("networkChange", "network work again");
					if (!TextUtils.isEmpty(mGameObjNameOfMsgReceiver)) {
						UnityPlayer.UnitySendMessage(mGameObjNameOfMsgReceiver,"onNetWorkAviable","");
					}
				}
				// Cleared after every broadcast, even one with no active network, so only the
				// first broadcast after registration is skipped.
				isFirstNet = false;
			}
			catch (Exception e) {
				// An exception from the service lookup or the Unity call is printed and swallowed,
				// and isFirstNet then keeps its old value.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null if init was never called or the activity has been collected.
	 */
	public static Activity getActivityRef() {
		if ( mActRef == null )
			return null;
		return mActRef.get();
	}

	public static void init(Activity act) {
		mActRef = new WeakReference<Activity>(act);
	}
	
	public static void registeredNetWorkChangeReceiver(final Activity act, String msgRecName) {
		// A call made while a receiver is registered is ignored, including its new receiver name.
		if(mNetWorkChangeReceiver == null && act!=null) {
			mGameObjNameOfMsgReceiver = msgRecName;
            mNetWorkChangeReceiver = new NetWorkChangeReceiver();
            isFirstNet = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            act.registerReceiver(mNetWorkChangeReceiver, filter);
			Log.d("networkChange", "registeredNetWorkChangeReceiver");
		}
	}
	
	public static void unregisteredNetWorkChangeReceiver(final Activity act) {
		if(mNetWorkChangeReceiver != null && act!=null) {
			try
			{
				act.unregisterReceiver(mNetWorkChangeReceiver);
				// Cleared only after unregisterReceiver returns; if it throws, the reference stays
				// set.
				mNetWorkChangeReceiver = null;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
