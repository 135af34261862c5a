/*
 * Schedules notifications by id. setNotify stores the body, title, interval and package as extras
 * in a broadcast PendingIntent keyed by the id, and sets an RTC_WAKEUP alarm. When the alarm
 * fires, NotifyReceiver builds and posts the notification; for a positive interval it calls
 * setNotify again to schedule the next one, so a repeat is a chain of one-shot alarms.
 * cancelNotify breaks the chain by cancelling the PendingIntent with the same id and removing any
 * notification already posted.
 */
package com.telvevio.base.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

/**
 * Local notifications: an alarm at the trigger time whose broadcast posts the notification, and
 * sets the next alarm interval later when the interval is above 0.
 */
public class NotifyUtils {
    private static final String TAG = "NotifyUtils";
    /**
     * The channel is created on Android O and later before each post; creating a channel that
     * already exists again is harmless.
     */
    private static final String CHANNEL_ID = "telvevio_notify";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_BODY = "body";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_INTERVAL = "interval";
    private static final String EXTRA_PACKAGE = "packageName";
    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same id.
     * FLAG_IMMUTABLE stops whoever receives the intent from changing it.
     */
    private static final int PENDING_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    /** isNotify false only cancels the notification id. */
    public static void setNotify(Context context, boolean isNotify, int id, String body, String title,
                                 long triggerAtMillis, long intervalMillis, String packageName) {
        LogUtil.d(TAG, "setNotify isNotify:" + isNotify + " id:" + id + " triggerAtMillis:" + triggerAtMillis
                + " intervalMillis:" + intervalMillis);
        if (!isNotify) {
            cancelNotify(context, id);
            return;
        }
        Intent intent = new Intent(context, NotifyReceiver.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_BODY, body);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_INTERVAL, intervalMillis);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        // The id is the request code, so each id has one pending alarm; setting it again replaces
        // the earlier trigger time and extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PENDING_FLAGS);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set is a one-shot alarm on wall-clock time that wakes the device; any repeat comes from
        // the receiver.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }

    public static void cancelNotify(Context context, int id) {
        LogUtil.d(TAG, "cancelNotify id:" + id);
        // PendingIntent matching ignores extras, so a bare intent with the same id and component
        // finds the scheduled one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                new Intent(context, NotifyReceiver.class), PENDING_FLAGS);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // The PendingIntent itself is cancelled too, so a later getBroadcast cannot reuse a stale
        // one.
        pendingIntent.cancel();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Also removes a notification already showing under this id.
        manager.cancel(id);
    }

    public static class NotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras fall back to 0 for the numbers and to null for the strings.
            int id = intent.getIntExtra(EXTRA_ID, 0);
            String body = intent.getStringExtra(EXTRA_BODY);
            String title = intent.getStringExtra(EXTRA_TITLE);
            long intervalMillis = intent.getLongExtra(EXTRA_INTERVAL, 0L);
            String packageName = intent.getStringExtra(EXTRA_PACKAGE);
            LogUtil.d(TAG, "notify id:" + id + " title:" + title + " body:" + body);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true);
            // A tap opens the named package's launcher activity. With no package name, or no
            // launcher activity, the notification has no tap action.
            Intent launch = TextUtils.isEmpty(packageName) ? null
                    : context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                // The id as request code keeps each notification's tap intent separate.
                builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PENDING_FLAGS));
            }
            // Posting under the same id replaces the chain's earlier notification instead of
            // stacking a new one.
            manager.notify(id, builder.build());

            // Example: an interval of 3600000 posts now and sets the next alarm one hour after
            // this receive. An interval of 0 ends the chain after this post.
            if (intervalMillis > 0) {
                setNotify(context, true, id, body, title, System.currentTimeMillis() + intervalMillis,
                        intervalMillis, packageName);
            }
        }
    }
}
