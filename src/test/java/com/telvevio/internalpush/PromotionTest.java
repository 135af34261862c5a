package com.telvevio.internalpush;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvevio.TestSupport;
import com.telvevio.base.util.PromotionSdkUtil;
import com.telvevio.cloudconfig.common.CommonConfig;
import com.telvevio.cloudconfig.deepcloudconfig.CloudConfigExtra;
import com.telvevio.cloudconfig.init.CloudConfigEnv;
import com.telvevio.data.report.DataReportManager;
import com.telvevio.data.report.UnityDataUtil;
import com.telvevio.data.report.service.DataReportSerivce;
import com.telvevio.data.report.service.NetWorkChangeReceiver;
import com.unity3d.player.UnityPlayer;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.telvevio.TestSupport.idleUntil;
import static com.telvevio.TestSupport.setStatic;
import static com.telvevio.internalpush.TelvevioPromotionUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    /**
     * Prefix of every Unity message the SDK sends, as UnityPlayer.messages records it.
     */
    private static final String TO = "TelvevioPromotion.";
    private Application app;
    private Activity activity;
    private BackendServer backend;
    private List<String> pulled;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static singletons survive between Robolectric tests, so they are cleared to make each
        // test init and pull from scratch.
        setStatic(CloudConfigEnv.class, "sContext", null);
        setStatic(CommonConfig.class, "mInstance", null);
        setStatic(PromotionSdkUtil.class, "sReceiver", null);
        setStatic(NetWorkChangeReceiver.class, "networkListeners", new ArrayList<Object>());
        CloudConfigExtra.clearData();
        // Installed before the config is served, so every item's first app is skipped as already
        // installed.
        install("com.inst");
        File dir = Files.createTempDirectory("promo").toFile();
        File config = new File(dir, "config");
        backend = new BackendServer(config, dir);
        String items = "";
        for (int id = 1; id <= 6; id++) {
            // The first item opens the JSON array and later ones prepend a comma; only item 6 gets
            // scene and new-player limits. For id 6 this gives
            // {"id":6,"group":"","data":{"scenes":[1,2],"new_player":false,"apps":[...]}}.
            items += (id > 1 ? ",{\"id\":" : "[{\"id\":") + id + ",\"group\":\"\",\"data\":{" + (id == 6 ? "\"scenes\":[1,2],\"new_player\":false," : "")
                    + "\"apps\":[" + app("com.inst", id) + "," + app("com.p" + id, id) + "]}}";
        }
        Files.write(config.toPath(), (items + "]").getBytes("UTF-8"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 1x1 PNG is served as /files/img so image loads in the screens have bytes to
        // decode.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(new File(dir, "img").toPath(), png.toByteArray());
        // Points the SDK's cloud-config pull at this server's /config.
        TestSupport.setMetaData("CLOUD_CONFIG_URL", backend.url("/config"));

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared before init so pulled holds only what this setup's pull sent.
        UnityPlayer.messages.clear();
        initPromotionSdk(activity);
        setUnityInit(true);
        pullCloudConfigData("en");
        // The pull is asynchronous; the settings update message marks it as done.
        idleUntil(() -> UnityPlayer.messages.contains(TO + "onSettingsPushUpdate()"));
        pulled = sent();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String app(String pkg, int id) {
        // Both apps of an item get priority 8 - id, so item 1 gives 7 and item 6 gives 2; the url
        // is what assertOpens later expects.
        return "{\"pkg\":\"" + pkg + "\",\"url\":\"http://" + pkg + "\",\"image\":\"" + backend.url("/files/img")
                + "\",\"priority\":" + (8 - id) + "}";
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Runs posted main-looper work first so its messages arrive, then returns and clears them, so
     * each call sees only new messages.
     */
    private static List<String> sent() {
        ShadowLooper.idleMainLooper();
        List<String> messages = new ArrayList<String>(UnityPlayer.messages);
        UnityPlayer.messages.clear();
        return messages;
    }

    private void assertOpens(String pkg) {
        // Takes a started activity from Robolectric's record, which fails with a null pointer if
        // nothing was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://" + pkg, intent.getDataString());
    }

    private static String pkg(String json) throws Exception {
        return new JSONObject(json).getString("pkg");
    }

    private List<String> net(NetworkInfo info) {
        // Changes the shadow's active network and broadcasts the connectivity change the SDK's
        // receiver listens for.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return sent();
    }

    @Test
    public void networkChangesReachUnityWhileInitAndUnityInit() {
        // Kept so the network can be restored after it is set to none.
        NetworkInfo mobile = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        List<String> none = Arrays.asList(TO + "networkStatusChange(1)");
        // No active network is reported to Unity as status 1.
        assertEquals(none, net(null));
        setUnityInit(false);
        // With Unity marked uninitialised no notice is sent, and after unInitPromotionSdk none is
        // sent either.
        assertEquals(Collections.emptyList(), net(mobile));
        setUnityInit(true);
        assertEquals(none, net(null));
        unInitPromotionSdk();
        assertEquals(Collections.emptyList(), net(mobile));
    }

    @Test
    public void bannerShowsTheFirstAppNotInstalledAndHearsPulls() throws Exception {
        assertTrue(canShowBanner());
        String json = getBannerData();
        assertEquals("com.p1", pkg(json));
        clickBanner(json);
        assertOpens("com.p1");
        assertTrue(pulled.contains(TO + "onBannerPushUpdate()"));
        final boolean[] heard = {false};
        // The listener is set after setup's pull, so only the second pull can set heard.
        TelvevioPromotion.seBannerPushUpdateListener(() -> heard[0] = true);
        pullCloudConfigData("en");
        idleUntil(() -> heard[0]);
    }

    @Test
    public void familyCardShowsItsRedDotUntilClicked() throws Exception {
        assertTrue(canShowFamilyGamesCard());
        String json = getFamilyGamesData();
        assertEquals("com.p2", pkg(json));
        // The red dot is up before the first click and cleared by it.
        assertTrue(canShowFamilyGamesRedDot());
        clickFamilyGameCard(json);
        assertOpens("com.p2");
        assertFalse(canShowFamilyGamesRedDot());
        assertTrue(pulled.contains(TO + "onFamilyGamesPushUpdate()"));
    }

    @Test
    public void settingCardRedDotGivesWayToTheHigherPriorityFamilyDot() throws Exception {
        assertTrue(canShowSettingCard());
        String json = getSettingCardData();
        assertEquals("com.p3", pkg(json));
        assertEquals("com.p3", TelvevioPromotion.getSettingCardDataNt(activity).pkg);
        // The setting card's red dot stays off until the family card has been clicked.
        assertFalse(canShowSettingCardRedDot());
        clickFamilyGameCard(getFamilyGamesData());
        assertTrue(canShowSettingCardRedDot());
        clickSettingCard(json);
        assertOpens("com.p3");
        // The family card click above also started an activity, so both that one and the setting
        // card's are expected to be queued.
        assertOpens("com.p2");
        assertFalse(canShowSettingCardRedDot());
        assertTrue(pulled.contains(TO + "onSettingsPushUpdate()"));
    }

    @Test
    public void resultCardShowsAndClicks() throws Exception {
        assertTrue(canShowResultCard());
        String json = getResultCardData();
        assertEquals("com.p4", pkg(json));
        assertEquals("com.p4", TelvevioPromotion.getResultCardDataNt(activity).pkg);
        clickResultCard(json);
        assertOpens("com.p4");
    }

    @Test
    public void insertAndOpenScreensShowTheAppImageAndTappingOpensItsUrl() throws Exception {
        assertTrue(canShowInsertScreen());
        // Scene 2 is in item 6's scenes and the player is not new, so the open screen is allowed.
        assertTrue(canShowOpenScreen(2, false));
        showInsertScreen();
        tapScreen("com.p5");
        showOpenScreen();
        tapScreen("com.p6");
    }

    private void tapScreen(String pkg) throws Exception {
        // The image sits as the first child of the first child of the latest dialog's content
        // view.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        final ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // The image loads from the server off the main thread, so the click waits until a drawable
        // is set.
        idleUntil(() -> image.getDrawable() != null);
        image.performClick();
        assertOpens(pkg);
    }

    @Test
    public void placesFollowScenesNewPlayerAndInstalledApps() {
        // Scene 3 is outside item 6's scenes [1,2] and a new player is refused because new_player
        // is false.
        assertFalse(canShowOpenScreen(3, false));
        assertFalse(canShowOpenScreen(1, true));
        // The result card's item has no scene or new-player limits, so scene 3 with a new player
        // is allowed.
        assertTrue(TelvevioPromotion.canShowResultCard(activity, 3, true));
        // With com.p1 installed as well, the banner's item has no uninstalled app left, so it
        // cannot show and its data is empty.
        install("com.p1");
        assertFalse(canShowBanner());
        assertEquals("", getBannerData());
    }

    @Test
    public void isInnerPushAppInstalledReadsTheCardJson() {
        // Only the "pkg" of the JSON is checked against installed packages; empty or pkg-less JSON
        // gives false.
        assertTrue(isInnerPushAppInstalled("{\"pkg\":\"com.inst\"}"));
        assertFalse(isInnerPushAppInstalled(getBannerData()));
        assertFalse(isInnerPushAppInstalled(""));
        assertFalse(isInnerPushAppInstalled("{}"));
    }

    @Test
    public void reportDataSendsTelvevioTablesToTheInnerUrlAndOthersToTheGameUrl() throws Exception {
        BackendServer game = TestSupport.backend("[]");
        // Reporting is switched on for this test; the last two URLs are the game and inner report
        // endpoints.
        DataReportManager.s_doReport = true;
        UnityDataUtil.init(app, "ch", "", "fmt", "", 1, 2, 3, 4, game.url("/report"), backend.url("/report"));
        reportData("telvevio_promo", "a=1");
        reportData("game_promo", "b=2");
        ShadowLooper.idleMainLooper();
        // reportData hands the reports to a service through a started intent, which is run by hand
        // here.
        Intent intent = shadowOf(app).getNextStartedService();
        // The service is created under the app's ":report" process name and the name is restored
        // afterwards.
        ShadowApplication.setProcessName(app.getPackageName() + ":report");
        Robolectric.buildService(DataReportSerivce.class, intent).create().startCommand(0, 1);
        ShadowApplication.setProcessName(app.getPackageName());
        // The server receives reports on its own threads, so each is awaited for up to five
        // seconds; a telvevio_ table goes to the inner URL and the other to the game URL.
        assertNotNull(backend.awaitReport("table=telvevio_promo&", 5000));
        assertNotNull(game.awaitReport("table=game_promo&", 5000));
        game.stop();
    }

    @Test
    public void setDebugModelSwitchesTheLog() {
        setDebugModel(false);
        ShadowLog.clear();
        canShowBanner();
        // With debug off a call logs nothing under "internal_push"; debug is switched off again
        // before the check so the state is left off.
        assertTrue(ShadowLog.getLogsForTag("internal_push").isEmpty());
        setDebugModel(true);
        canShowBanner();
        setDebugModel(false);
        assertFalse(ShadowLog.getLogsForTag("internal_push").isEmpty());
    }
}
