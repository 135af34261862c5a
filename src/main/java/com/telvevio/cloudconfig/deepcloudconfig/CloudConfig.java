/*
 * Stores the pulled config as one JSON array string under a single CommonConfig key. pullData
 * replaces that string whole, and getData scans it item by item. A pull runs on its own thread and
 * needs CloudConfigEnv's application context and the CLOUD_CONFIG_URL meta-data. On success it
 * moves to the main looper to refresh CloudConfigExtra before running the caller's callback.
 * getData reads only what is already stored, so until a pull has stored items it returns "" for
 * every id.
 */
package com.telvevio.cloudconfig.deepcloudconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.telvevio.cloudconfig.common.CommonConfig;
import com.telvevio.cloudconfig.init.CloudConfigEnv;
import com.telvevio.cloudconfig.util.CloudLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The pulled cloud-config items, {"id":1,"group":"","data":{...}}, kept in CommonConfig so that
 * they outlive a restart.
 */
public class CloudConfig {
    private static final String TAG = "zzb_cloud";
    /** Application meta-data that holds the address of the config. */
    private static final String META_URL = "CLOUD_CONFIG_URL";
    private static final String KEY_ITEMS = "cloud_config_items";

    private static CloudConfig sInstance;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized CloudConfig getInstance() {
        if (sInstance == null) {
            sInstance = new CloudConfig();
        }
        return sInstance;
    }

    /**
     * The "data" JSON text of the item with this id and group, or "" when there is none.
     */
    public String getData(Integer configId, String group) {
        // With no application context yet there is no lookup, and the result is "", the same as
        // for an unknown id.
        if (CloudConfigEnv.getApplicationContext() == null) {
            return "";
        }
        try {
            JSONArray items = new JSONArray(CommonConfig.getInstanse().getString(KEY_ITEMS, "[]"));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // Id and exact group must both match, and optString gives "" for a missing group.
                // The first match wins, so a repeated id and group pair after it is never read.
                if (item.optInt("id") == configId && item.optString("group").equals(group)) {
                    JSONObject data = item.optJSONObject("data");
                    // Data that is absent, or is not a JSON object, also gives "".
                    return data == null ? "" : data.toString();
                }
            }
        } catch (Exception e) {
            CloudLog.e(TAG, "CloudConfig.getData  " + e);
        }
        return "";
    }

    /**
     * On a background thread, gets the items for lan from CLOUD_CONFIG_URL and stores them in place
     * of the earlier ones; then, on the main looper, refreshes CloudConfigExtra and runs onDone.
     * A failed pull keeps the earlier items and runs nothing.
     */
    public void pullData(final String lan, final Runnable onDone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = CloudConfigEnv.getApplicationContext();
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);
                    // Example: a base of /config with lan en becomes
                    // /config?lan=en&pkg=...&channel=..., with each value URL-encoded by the
                    // builder.
                    String url = Uri.parse(appInfo.metaData.getString(META_URL)).buildUpon()
                            .appendQueryParameter("lan", lan)
                            .appendQueryParameter("pkg", context.getPackageName())
                            .appendQueryParameter("channel", CloudConfigEnv.getChannelID())
                            .build().toString();
                    CloudLog.d(TAG, "CloudConfig.pullData  url:" + url);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Fifteen-second limits. A timeout throws into the catch and leaves the stored
                    // items as they were.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    conn.disconnect();
                    // Parsing first means a body that is not an array throws before anything is
                    // stored; a valid body is stored in compact form.
                    String items = new JSONArray(out.toString("UTF-8")).toString();
                    CommonConfig.getInstanse().putString(KEY_ITEMS, items);
                    CloudLog.d(TAG, "CloudConfig.pullData  items:" + items);
                } catch (Exception e) {
                    CloudLog.e(TAG, "CloudConfig.pullData failed  " + e);
                    return;
                }
                // Reached only after a successful store. The refresh and the callback run on the
                // main thread, so callers can change the UI.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        CloudConfigExtra.updateData();
                        if (onDone != null) {
                            onDone.run();
                        }
                    }
                });
            }
        }).start();
    }
}
