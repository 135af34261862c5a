/*
 * Runs the calls a Unity game's scripts make at start against the ad, report and promotion code
 * under Robolectric, then prints the messages collected for Unity and the reports the test backend
 * received. The backend serves CONFIG. Its URL goes into the CLOUD_CONFIG_URL meta-data before the
 * activity is built, and both report URLs point at that same backend. The test waits on conditions
 * between steps because the config pull and every report post run on their own threads.
 */
package com.telvevio.example;

import android.app.Activity;

import com.telvevio.TestSupport;
import com.telvevio.ad.adtimingsdk.R;
import com.telvevio.ad.adtimingsdk.TELVEVIOAdtimingSDK;
import com.telvevio.cloudconfig.deepcloudconfig.CloudConfigExtra;
import com.telvevio.data.report.UnityDataUtil;
import com.telvevio.internalpush.TelvevioPromotionUtils;
import com.unity3d.player.UnityPlayer;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does a Unity game's part under Robolectric and prints what Unity and the backend received.
 * Run it with: mvn -q test -Dtest=UnityGameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameStart {
    /**
     * One promoted app entry, shared by config items 1 and 7 so that both carry the same apps
     * list.
     */
    private static final String APPS = "\"apps\":[{\"pkg\":\"com.example.puzzle\",\"title\":\"Puzzle\","
            + "\"image\":\"FILES/puzzle.png\",\"video\":\"FILES/puzzle.mp4\",\"url\":\"https://example.com/puzzle\"}]";
    /**
     * Every item has group "", and CloudConfig.getData matches both id and exact group, so the
     * lookups below pass "" as the group. Item 100 is the source of the coins value that is
     * printed later.
     */
    private static final String CONFIG = "[{\"id\":1,\"group\":\"\",\"data\":{" + APPS + "}},"
            + "{\"id\":7,\"group\":\"\",\"data\":{\"scenes\":[2]," + APPS + "}},"
            + "{\"id\":100,\"group\":\"\",\"data\":{\"coins\":50}}]";

    @Test
    public void start() throws Exception {
        BackendServer backend = TestSupport.backend(CONFIG, "puzzle.png", "image", "puzzle.mp4", "video");
        // CloudConfig.pullData reads this meta-data key, so it must be set before
        // pullCloudConfigData runs.
        TestSupport.setMetaData("CLOUD_CONFIG_URL", backend.url("/config"));
        // ChannelInfoUtils reads CHANNEL from the application meta-data; the channel print near
        // the end shows this value.
        TestSupport.setMetaData("CHANNEL", "example-store");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.adtiming_ad_banner);

        // What the game's scripts call at start.
        TELVEVIOAdtimingSDK.initForUnity(activity, "example-app-key", "banner-1", "inter-1", "video-1", "AdReceiver");
        // Both report URLs are the same backend path, so game-side and SDK-side reports land in
        // one list.
        UnityDataUtil.init(activity, "example-store", "", "game.fmt", "sdk.fmt", 1, 2, 3, 4,
                backend.url("/report"), backend.url("/report"));
        TelvevioPromotionUtils.initPromotionSdk(activity);
        TelvevioPromotionUtils.setUnityInit(true);
        TelvevioPromotionUtils.pullCloudConfigData("en");
        // Waits until canShowBanner turns true, so the calls below run only after that point.
        TestSupport.idleUntil(() -> TelvevioPromotionUtils.canShowBanner());

        // A few calls of each part.
        TELVEVIOAdtimingSDK.requestBanner();
        TELVEVIOAdtimingSDK.requestInterstitial();
        TELVEVIOAdtimingSDK.requestVideo();
        // Runs the tasks the three requests queued on the main looper before any show call.
        ShadowLooper.idleMainLooper();
        TELVEVIOAdtimingSDK.bannerShow();
        if (TELVEVIOAdtimingSDK.interstitialCanShow()) {
            TELVEVIOAdtimingSDK.interstitialShow();
            // Dismissing the shown dialog lets the run continue as if the player had closed it.
            ShadowDialog.getLatestDialog().dismiss();
        }
        UnityDataUtil.onResume();
        TelvevioPromotionUtils.reportData("game_level", "level=3");
        System.out.println("cloud config coins: " + CloudConfigExtra.getIntValue(100, "", "coins", 0));
        System.out.println("banner data: " + TelvevioPromotionUtils.getBannerData());
        System.out.println("rewarded video in scene 2: " + TelvevioPromotionUtils.canShowRewardedVideo(2, false));
        if (TelvevioPromotionUtils.showRewardedVideo(2)) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        System.out.println("channel: " + TelvevioPromotionUtils.getOriginaChannel(activity));
        // Each report is posted on its own thread by DataReportManager.send, so this waits for the
        // game_level report before printing.
        TestSupport.idleUntil(() -> backend.awaitReport("table=game_level", 0) != null);

        System.out.println("== Unity received:");
        for (String message : UnityPlayer.messages) {
            System.out.println("  " + message);
        }
        System.out.println("== The backend received:");
        // Holds the list's lock while iterating, so iteration does not overlap other code that
        // holds the same lock.
        synchronized (backend.reports) {
            for (String report : backend.reports) {
                System.out.println("  " + report);
            }
        }
        backend.stop();
    }
}
