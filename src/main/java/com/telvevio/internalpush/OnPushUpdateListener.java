/*
 * Listener for one place's push update, set on TelvevioPromotionCallBack.
 */
package com.telvevio.internalpush;

public interface OnPushUpdateListener {
    void onPushUpdate();
}
