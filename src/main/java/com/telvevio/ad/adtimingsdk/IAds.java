/*
 * Shared contract for the ad wrappers: activity lifecycle forwarding, back and activity-result
 * handling that report whether they used the event, and request, check, show and listener calls.
 */
package com.telvevio.ad.adtimingsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * The lifecycle and loading calls that every ad wrapper answers.
 */
public interface IAds {
	void onCreate(Activity act);

	void onStart(Activity act);

	void onResume(Activity act);

	void onPaused(Activity act);

	void onStop(Activity act);

	void onDestroy(Activity act);

	boolean onBackPressed();

	void requestAd();

	boolean isCanShow();

	void show();

	void setListener(IAdListener listener);

	boolean activityResult(int requestCode, int resultCode, Intent data);
}
