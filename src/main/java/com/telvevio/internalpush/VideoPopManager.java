package com.telvevio.internalpush;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.telvevio.base.util.LogUtil;
import com.telvevio.internalpush.data.InfoForShow;

/**
 * One small video popup at a time over the activity's content: a looping video of a place's app
 * with a title, a description and a button that clicks the app.
 */
public class VideoPopManager {
    private static final VideoPopManager sInstance = new VideoPopManager();
    private float mScale = 1f;
    private String mTitle;
    private String mDes;
    private String mClick = "Install";
    private int mRectWidth;
    private int mRectHeight;
    private View mPopView;

    public static VideoPopManager getInstance() {
        return sInstance;
    }

    /**
     * The popup's texts (title and des default to the app's own) and the factor of their size.
     */
    public void setAttributes(float scale, String title, String des, String click) {
        mScale = scale;
        mTitle = title;
        mDes = des;
        mClick = click;
    }

    /**
     * The space that show's margins and sizes are given in, mapped onto the activity's content; while
     * none is set they are pixels.
     */
    public void setRect(int width, int height) {
        mRectWidth = width;
        mRectHeight = height;
    }

    public void setHide(boolean hide) {
        if (mPopView != null) {
            mPopView.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public void hide(Activity activity) {
        if (mPopView != null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(mPopView);
        }
        mPopView = null;
    }

    /**
     * Puts up the popup of place's app at the bottom-left margins with that size; false when the place
     * has no app to show.
     */
    public boolean show(final Activity activity, final PromotionPlace place, int leftMargin, int bottomMargin,
                        int width, int height, int which) {
        final InfoForShow info = place.getApp(activity);
        LogUtil.d("internal_push", "VideoPopManager.show which:" + which + " app:" + (info == null ? null : info.pkg));
        if (info == null) {
            return false;
        }
        hide(activity);
        FrameLayout content = activity.findViewById(android.R.id.content);
        float scaleX = mRectWidth > 0 ? (float) content.getWidth() / mRectWidth : 1f;
        float scaleY = mRectHeight > 0 ? (float) content.getHeight() / mRectHeight : 1f;
        FrameLayout pop = new FrameLayout(activity);
        pop.setBackgroundColor(Color.BLACK);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setBackgroundColor(0x80000000);
        VideoView video = new VideoView(activity);
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        video.setVideoURI(Uri.parse(info.video));
        pop.addView(video);
        texts.addView(text(activity, mTitle != null ? mTitle : info.title, 16));
        texts.addView(text(activity, mDes != null ? mDes : info.desc, 12));
        Button button = new Button(activity);
        button.setText(mClick);
        button.setTextSize(14 * mScale);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                place.onClickAd(activity, info);
            }
        });
        texts.addView(button);
        pop.addView(texts, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(width * scaleX),
                Math.round(height * scaleY), Gravity.BOTTOM | Gravity.LEFT);
        params.leftMargin = Math.round(leftMargin * scaleX);
        params.bottomMargin = Math.round(bottomMargin * scaleY);
        content.addView(pop, params);
        mPopView = pop;
        video.start();
        return true;
    }

    private TextView text(Context context, String text, float size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(size * mScale);
        return view;
    }
}
