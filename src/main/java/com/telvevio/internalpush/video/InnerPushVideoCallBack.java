package com.telvevio.internalpush.video;

public interface InnerPushVideoCallBack {
    /**
     * clicked: whether the install button was tapped.
     */
    void onVideoClosed(boolean clicked);
}
