/*
 * Lazily created singleton that stores long and string values in a private SharedPreferences file
 * named "cloudconfig". The constructor takes its context from CloudConfigEnv, so that environment
 * must hold an application context before the first getInstanse call.
 */
package com.telvevio.cloudconfig.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvevio.cloudconfig.init.CloudConfigEnv;

public class CommonConfig {
	private SharedPreferences sp;
	private static CommonConfig mInstance;
	private final String NAME = "cloudconfig";

	private Context mContext;

	private CommonConfig() {
		mContext = CloudConfigEnv.getApplicationContext();
		sp = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Double-checked creation: the unsynchronized check skips locking once the instance exists.
	 */
	public static CommonConfig getInstanse() {
		if (mInstance == null) {
			synchronized (CommonConfig.class) {
				if (mInstance == null) {
					mInstance = new CommonConfig();
				}
			}
		}
		return mInstance;
	}

	public long getLong(String key, long default_value) {
		return sp.getLong(key, default_value);
	}

	public String getString(String key, String default_value) {
		return sp.getString(key, default_value);
	}

	/**
	 * The Long argument is unboxed by editor.putLong, so a null value throws NullPointerException.
	 */
	public void putLong(String key, Long value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		// commit writes to disk synchronously on the calling thread, and its boolean result is
		// ignored.
		editor.commit();
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
