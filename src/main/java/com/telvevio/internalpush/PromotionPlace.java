package com.telvevio.internalpush;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.telvevio.base.util.LogUtil;
import com.telvevio.cloudconfig.deepcloudconfig.CloudConfigExtra;
import com.telvevio.internalpush.data.InfoForShow;
import com.telvevio.internalpush.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A promotion place, read from its own cloud-config item (group ""):
 * {"scenes":[...], "new_player":bool, "apps":[InfoForShow...]}. The app to show is the first one
 * not installed.
 */
public class PromotionPlace {
    private static final String PREFS = "internalpush";
    protected final int configId;

    public PromotionPlace(int configId) {
        this.configId = configId;
    }

    protected JSONArray getArray(String key) {
        try {
            return new JSONArray(CloudConfigExtra.getStringValue(configId, "", key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * The first app of the item that is not installed, or null.
     */
    public InfoForShow getApp(Context context) {
        JSONArray apps = getArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            InfoForShow info = new InfoForShow();
            info.fromJson(apps.optString(i));
            if (!CommonUtil.isInnerPushAppInstalled(context, info)) {
                return info;
            }
        }
        return null;
    }

    public boolean canShow(Context context, int which, boolean isNewPlayer) {
        return canShow(context, "scenes", which, isNewPlayer);
    }

    /**
     * True when there is an app to show, which is in the list under scenesKey (or the list is empty)
     * and, for a new player, new_player is not false.
     */
    public boolean canShow(Context context, String scenesKey, int which, boolean isNewPlayer) {
        if (getApp(context) == null) {
            return false;
        }
        JSONArray scenes = getArray(scenesKey);
        boolean inScenes = scenes.length() == 0;
        for (int i = 0; i < scenes.length(); i++) {
            inScenes |= scenes.optInt(i, -1) == which;
        }
        boolean canShow = inScenes && !(isNewPlayer && !CloudConfigExtra.getBooleanValue(configId, "", "new_player", true));
        LogUtil.d("internal_push", "PromotionPlace " + configId + " canShow which:" + which + " isNewPlayer:" + isNewPlayer + " " + canShow);
        return canShow;
    }

    /**
     * The app to show as JSON, or "".
     */
    public String getInfoForShow(Context context) {
        InfoForShow info = getApp(context);
        return info == null ? "" : info.toJson();
    }

    /**
     * Opens the app's url and marks it clicked, which takes its red dot away.
     */
    public void onClickAd(Context context, InfoForShow info) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("clicked_" + configId + "_" + info.pkg, true).apply();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A red dot shows while the place's app is not yet clicked.
     */
    public boolean canShowRedDot(Context context) {
        InfoForShow info = getApp(context);
        return info != null && !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean("clicked_" + configId + "_" + info.pkg, false);
    }

    /**
     * Shows content in a full-screen Dialog of content's context, with a "Close" button over it.
     */
    public static Dialog showFullScreen(View content) {
        final Dialog dialog = new Dialog(content.getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(content.getContext());
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(content.getContext());
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }
}
