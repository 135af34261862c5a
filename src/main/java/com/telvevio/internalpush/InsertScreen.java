package com.telvevio.internalpush;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telvevio.base.util.GifIconUtil;
import com.telvevio.base.util.LogUtil;
import com.telvevio.internalpush.data.InfoForShow;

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
        GifIconUtil.loadImage(image, info.image);
    }
}
