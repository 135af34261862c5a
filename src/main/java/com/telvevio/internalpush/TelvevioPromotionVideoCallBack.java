package com.telvevio.internalpush;

import com.telvevio.internalpush.video.InnerPushVideoCallBack;

/**
 * Hands a closed video to its listener, if set, then to Unity through TelvevioPromotionUtils.
 */
public class TelvevioPromotionVideoCallBack implements InnerPushVideoCallBack {
    private OnVideoClosedListener mListener;

    public void setVideoClosedListener(OnVideoClosedListener listener) {
        mListener = listener;
    }

    @Override
    public void onVideoClosed(boolean clicked) {
        if (mListener != null) {
            mListener.onVideoClosed(clicked);
        }
        TelvevioPromotionUtils.onVideoClosed(clicked);
    }
}
