/*
 * Told by TelvevioPromotionVideoCallBack when the promotion video closes.
 */
package com.telvevio.internalpush;

public interface OnVideoClosedListener {
    void onVideoClosed(boolean clicked);
}
