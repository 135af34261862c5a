/*
 * Keeps one static icon view at a time. show first removes the previous icon, then adds a new
 * ImageView to the content frame with the given size and margins, and starts the image download.
 * Clicking the icon opens toUrl in the activity's requested orientation. The image loads off the
 * main thread and is set through a main-looper handler.
 */
package com.telvevio.base.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvevio.base.util.webview.ui.WebViewActivity;

import java.io.InputStream;
import java.net.URL;

/**
 * One icon at a time over the activity's content, bottom-left; tapping it opens its url in
 * WebViewActivity.
 */
public class GifIconUtil {
    private static final String TAG = "GifIconUtil";
    /**
     * The icon currently attached. It is held statically so that a later hide call can remove it.
     */
    private static ImageView sIconView;

    public static void show(final Activity activity, int leftMargin, int bottomMargin, int width, int height,
                            String iconUrl, final String toUrl) {
        // Clears any previous icon, so this class never has more than one attached.
        hide(activity);
        FrameLayout content = activity.findViewById(android.R.id.content);
        final ImageView iconView = new ImageView(activity);
        // Width and height are layout sizes in pixels, or MATCH_PARENT / WRAP_CONTENT; the margins
        // offset the icon from the bottom-left corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM | Gravity.LEFT);
        params.leftMargin = leftMargin;
        params.bottomMargin = bottomMargin;
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "click icon, open " + toUrl);
                WebViewActivity.StartWebViewActivity(activity, toUrl, activity.getRequestedOrientation());
            }
        });
        content.addView(iconView, params);
        sIconView = iconView;
        // The view is added before loading starts, so it takes its place empty until the bitmap
        // arrives.
        loadImage(iconView, iconUrl);
    }

    /**
     * Loads the image at url on a background thread and sets it on the main looper.
     */
    public static void loadImage(final ImageView view, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    // decodeStream returns null for data it cannot decode, and
                    // setImageBitmap(null) then leaves the view blank.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Views may only be changed on the main thread, which is why the bitmap is
                    // posted there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.d(TAG, "load image failed: " + url + " " + e);
                }
            }
        }).start();
    }

    public static void hide(Activity activity) {
        // The getParent check lets hide be called when nothing is shown or when the view is
        // already detached.
        if (sIconView != null && sIconView.getParent() != null) {
            ((ViewGroup) sIconView.getParent()).removeView(sIconView);
        }
        sIconView = null;
    }
}
