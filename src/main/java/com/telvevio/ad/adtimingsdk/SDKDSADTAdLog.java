/*
 * Forwards messages to Log.d only while the static isDebug switch, on by default, is true.
 */
package com.telvevio.ad.adtimingsdk;

import android.util.Log;

public class SDKDSADTAdLog {

	public static boolean isDebug=true;
	
	public static void setDebug(boolean flag) {
		isDebug = flag;
	}
	
	public static void d(String tag,String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}
}
