/*
 * Robolectric tests of TelvevioPromotionUtils helpers: the floating image icon, opening web pages,
 * AlarmManager-scheduled notifications, the device id and the channel. assertWebViewOn builds
 * WebViewActivity from the next started intent and reads its WebView's last loaded url. Each test
 * that opens a page therefore checks that the page was actually loaded, not just that an intent
 * was sent.
 */
package com.telvevio.base.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvevio.TestSupport;
import com.telvevio.base.util.webview.ui.WebViewActivity;
import com.telvevio.internalpush.TelvevioSDK;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;

import static com.telvevio.internalpush.TelvevioPromotionUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromotionUtilsTest {
    private Activity activity;
    private Application app;

    @Before
    public void setUp() {
        // A freshly created activity per test gives showGifIcon an empty content frame, apart from
        // what the activity itself adds.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = activity.getApplication();
    }

    /** The next started activity is WebViewActivity, and it loads url. */
    private void assertWebViewOn(String url) {
        // Creating WebViewActivity from the captured intent means the check also covers how that
        // activity reads the url out of the intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView is expected to be the first child of the activity's content frame.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void gifIconShowsTheServedImageThereAndOpensItsUrl() throws Exception {
        // Bytes for a small image served as i.bmp. The bitmap height of 3 asserted below shows the
        // icon shows what the server returned.
        byte[] bmp = new byte[78];
        bmp[0] = 'B';
        bmp[1] = 'M';
        bmp[2] = 78;
        bmp[10] = 54;
        bmp[14] = 40;
        bmp[18] = 2;
        bmp[22] = 3;
        bmp[26] = 1;
        bmp[28] = 24;
        BackendServer backend = TestSupport.backend("[]", "i.bmp", new String(bmp, "ISO-8859-1"));
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Counting children first lets the test find the icon at the next index and confirm that
        // hideGifIcon removes exactly that view.
        int views = content.getChildCount();
        showGifIcon(activity, 10, 20, 30, 40, backend.url("/files/i.bmp"), "http://to/");
        final ImageView icon = (ImageView) content.getChildAt(views);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        // Margins and size arrive in call order as left, bottom, width and height: 10, 20, 30, 40.
        assertEquals("10 20 30 40", params.leftMargin + " " + params.bottomMargin + " " + params.width + " " + params.height);
        // The image loads asynchronously; idleUntil pumps the main looper until a drawable is set,
        // or fails after five seconds.
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return icon.getDrawable() != null;
            }
        });
        assertEquals(3, ((BitmapDrawable) icon.getDrawable()).getBitmap().getHeight());
        // Clicking the icon opens the second url, not the image url, in WebViewActivity.
        icon.performClick();
        assertWebViewOn("http://to/");
        hideGifIcon(activity);
        assertEquals(views, content.getChildCount());
        backend.stop();
    }

    @Test
    public void startWebViewOpensTheUrl() {
        // startWebView takes no context argument, so TelvevioSDK.mContext is set to the activity
        // before the call.
        TelvevioSDK.mContext = activity;
        startWebView("http://web/");
        assertWebViewOn("http://web/");
    }

    @Test
    public void notifyFiresAtTheDateWithTitleAndContentAndOpensThePackage() throws Exception {
        // Registering a launcher activity for p.game lets the notification's tap intent resolve to
        // a component in that package.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "p.game";
        launcher.activityInfo.name = "p.game.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("p.game"), launcher);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));

        // Arguments as used here: enabled flag, notification id 7, title, content, the date in
        // yyyy-MM-dd/HH:mm:ss form, 60000 ms until the next alarm once one fires, and the package
        // to open.
        setNotify(app, true, 7, "Title", "Content", "2030-01-02/03:04:05", 60000, "p.game");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The slash-separated date must yield the same local-time instant as this pattern gives.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-02 03:04:05").getTime(), alarm.triggerAtTime);
        // Sending the alarm's PendingIntent and idling the looper runs the receiver, which posts
        // notification 7.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Notification note = notes.getNotification(7);
        assertEquals("Title", note.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Content", note.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("p.game", shadowOf(note.contentIntent).getSavedIntent().getComponent().getPackageName());
        // After firing, the next alarm sits 60000 ms ahead, allowing one second for the time spent
        // in between.
        assertEquals(60000, alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis(), 1000);

        // Disabling with the same id removes both the pending alarm and the notification already
        // shown.
        setNotify(app, false, 7, "Title", "Content", "2030-01-02/03:04:05", 0, "p.game");
        assertNull(alarms.peekNextScheduledAlarm());
        assertNull(notes.getNotification(7));

        // An unparsable date still schedules an alarm, with a trigger time of 0; cancelNotify then
        // removes it.
        setNotify(app, true, 7, "Title", "Content", "bad", 0, "p.game");
        assertEquals(0, alarms.peekNextScheduledAlarm().triggerAtTime);
        cancelNotify(app, 7);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void deviceIdStaysAndChannelComesFromMetaData() {
        // The id is stable across calls but depends on ANDROID_ID, so changing that setting
        // changes the id.
        String id = getUniquePsuedoID(app);
        assertEquals(id, getUniquePsuedoID(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        assertNotEquals(id, getUniquePsuedoID(app));

        // Without CHANNEL meta-data the channel is empty; once the application's meta-data holds
        // it, that value is returned.
        assertEquals("", getOriginaChannel(activity));
        TestSupport.setMetaData("CHANNEL", "gp");
        assertEquals("gp", getOriginaChannel(activity));
    }
}
