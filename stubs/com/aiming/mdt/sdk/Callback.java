/*
 * Stand-in for the AdTiming ad SDK's init callback (an ad service, not rebuilt here).
 */
package com.aiming.mdt.sdk;

public interface Callback {
    void onSuccess();

    void onError(String error);
}
