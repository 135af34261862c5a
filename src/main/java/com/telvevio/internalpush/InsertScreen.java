package com.telvevio.internalpush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.telvevio.base.util.LogUtil;
import com.telvevio.internalpush.data.InfoForShow;

import java.io.InputStream;
import java.net.URL;

/**
 * A full-screen image of the place's app; OpenScreen is the same on its own item.
 */
public class InsertScreen extends PromotionPlace {
    private static final InsertScreen sInst = new InsertScreen(5);

    InsertScreen(int configId) {
        super(configId);
    }

    public static InsertScreen getInst() {
        return sInst;
    }

    /**
     * Shows the app's image in a full-screen Dialog; tapping it clicks the app. Needs an Activity context.
     */
    public void show(final Context context) {
        final InfoForShow info = getApp(context);
        LogUtil.d("internal_push", "show screen " + configId + " app:" + (info == null ? null : info.pkg));
        if (info == null) {
            return;
        }
        final ImageView image = new ImageView(context);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAd(context, info);
            }
        });
        showFullScreen(image);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(info.image).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.d("internal_push", "load image failed: " + info.image + " " + e);
                }
            }
        }).start();
    }
}
