/*
 * Tests reporting through UnityDataUtil, TelvevioReportUtils and DataReportManager against a local
 * backend. The backend's awaitReport waits for a report that contains the given text. When the
 * process name carries the ":report" suffix, reports are sent directly. Elsewhere they become an
 * intent to start DataReportSerivce, which the tests then build and run by hand. setUp clears
 * DataReportManager's statics and turns reporting on; tearDown restores the plain process name and
 * stops the backend.
 */
package com.telvevio.data.report;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.telvevio.TestSupport;
import com.telvevio.ad.adtimingsdk.TELVEVIOAdtimingSDK;
import com.telvevio.data.report.service.DataReportSerivce;
import com.telvevio.data.report.service.NetWorkChangeReceiver;
import com.telvevio.internalpush.TelvevioReportUtils;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.telvevio.TestSupport.setStatic;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataReportTest {
    private Application app;
    private BackendServer backend;
    private String url;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // DataReportManager keeps its reporter, channels and public values in statics, so each
        // test starts without anything left over from another.
        for (String field : new String[]{"sInstance", "mChannel", "mChildChannel", "sSdkVer", "sProductName",
                "sAppsflyerDeviceId", "sExtralPublicValues", "sTestReportUrl"}) {
            setStatic(DataReportManager.class, field, null);
        }
        DataReportManager.s_doReport = true;
        // An empty config list; here the backend only receives reports at /report.
        backend = TestSupport.backend("[]");
        url = backend.url("/report");
    }

    @After
    public void tearDown() {
        serviceProcess(false);
        backend.stop();
    }

    private void serviceProcess(boolean on) {
        // The ":report" suffix on the process name makes the code act as the report service's
        // process.
        ShadowApplication.setProcessName(app.getPackageName() + (on ? ":report" : ""));
    }

    private void init(String rptUrl) {
        // The four numbers pair up by destination. Reports to rptUrl carry common_id 1 and my_id
        // 3, and reports to url carry 2 and 4, as the asserts below show.
        UnityDataUtil.init(app, "ch", "", "fmt", "", 1, 2, 3, 4, rptUrl, url);
    }

    private void await(BackendServer server, String text) throws Exception {
        // awaitReport returns null when no report containing text arrives within 5000 ms, and the
        // assert then fails with text as its message.
        assertNotNull(text, server.awaitReport(text, 5000));
    }

    /** A new process: no reporter and no channel yet. */
    private static void freshProcess() throws Exception {
        setStatic(DataReportManager.class, "sInstance", null);
        setStatic(DataReportManager.class, "mChannel", null);
    }

    @Test
    public void initStoresTheConfigAndUnityInitDataStartsTheServiceWithIt() throws Exception {
        // The first init stores its arguments. After a fresh process, an init given nulls and
        // zeros still reports ids 6 and 8 with channel ch and child channel kid, so the stored
        // values win over empty arguments.
        UnityDataUtil.init(app, "ch", "kid", "fmt", "", 5, 6, 7, 8, url, url);
        freshProcess();
        UnityDataUtil.init(app, null, null, "", null, 0, 0, 0, 0, null, null);
        UnityDataUtil.onPause();
        await(backend, "common_id=6&my_id=8&action=2&channel=ch&child_channel=kid");

        // unityInitData starts DataReportSerivce. Building the service from that intent in a fresh
        // process, then resuming, must report the new ids 2 and 4, so the service takes its
        // settings from the intent.
        UnityDataUtil.unityInitData(app, "ch", "kid", "", "", 1, 2, 3, 4, url, url);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DataReportSerivce.class.getName(), intent.getComponent().getClassName());
        freshProcess();
        Robolectric.buildService(DataReportSerivce.class, intent).create().startCommand(0, 1);
        UnityDataUtil.onResume();
        await(backend, "common_id=2&my_id=4&action=1&channel=ch&child_channel=kid");
    }

    @Test
    public void reportNeituiSdkAppRoutesByTableInTheServiceProcessAndGoesThroughTheServiceElsewhere() throws Exception {
        BackendServer game = TestSupport.backend("[]");
        init(game.url("/report"));
        // In the service process, reports go out directly and are routed by the boolean. With
        // true, telvevio_app goes to url with ids 2 and 4; with false, game_app goes to rptUrl
        // with 1 and 3. Both get network and channel appended.
        serviceProcess(true);
        UnityDataUtil.reportNeituiSdkApp(app, "telvevio_app", "a=1", true);
        UnityDataUtil.reportNeituiSdkApp(app, "game_app", "b=2", false);
        await(backend, "table=telvevio_app&common_id=2&my_id=4&a=1&network=2&channel=ch");
        await(game, "table=game_app&common_id=1&my_id=3&b=2&network=2&channel=ch");
        game.stop();

        serviceProcess(false);
        // Outside the service process the report becomes a service intent with extra_type 5.
        // Running the service from it in the service process sends the report, and the network=9
        // from the data stays as given.
        UnityDataUtil.reportNeituiSdkApp(app, "telvevio_svc", "network=9", true);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(5, intent.getIntExtra("extra_type", 0));
        serviceProcess(true);
        Robolectric.buildService(DataReportSerivce.class, intent).create().startCommand(0, 1);
        await(backend, "table=telvevio_svc&common_id=2&my_id=4&network=9&channel=ch");
    }

    @Test
    public void lifecycleReportsItsActionsAndDoReportOffStopsEveryReport() throws Exception {
        init(url);
        assertTrue(UnityDataUtil.getGdprConsent(app));
        // Turning reporting off also makes getGdprConsent false. The resume and the game_t report
        // that follow send nothing, as the later count of exactly four shows.
        UnityDataUtil.setDoReport(false);
        assertFalse(UnityDataUtil.getDoReport());
        assertFalse(UnityDataUtil.getGdprConsent(app));
        UnityDataUtil.onResume();
        TelvevioReportUtils.reportData("game_t", "off=1");
        ShadowLooper.idleMainLooper();

        UnityDataUtil.setDoReport(true);
        UnityDataUtil.onResume();
        UnityDataUtil.onPause();
        UnityDataUtil.onStop();
        UnityDataUtil.onGameExit();
        // onResume, onPause, onStop and onGameExit map to actions 1 to 4 on table telvevio_event.
        for (int action = 1; action <= 4; action++) {
            await(backend, "table=telvevio_event&common_id=2&my_id=4&action=" + action + "&channel=ch");
        }
        assertEquals(4, backend.reports.size());
    }

    @Test
    public void publicValuesGoIntoEveryReportAndOpenDataLogSwitchesTheLog() throws Exception {
        init(url);
        UnityDataUtil.setAppsflyerDeviceId("af-1");
        UnityDataUtil.setExtralPublicValues("k=v");
        // Public values come in this order: channel, appsflyer_id, then the extra values string
        // after an &.
        assertEquals("&channel=ch&appsflyer_id=af-1&k=v", UnityDataUtil.getPublicValues());
        UnityDataUtil.onStop();
        await(backend, "action=3&channel=ch&appsflyer_id=af-1&k=v");

        UnityDataUtil.openDataLog(false);
        ShadowLog.clear();
        UnityDataUtil.CMLog("hidden");
        UnityDataUtil.openDataLog(true);
        UnityDataUtil.CMLog("shown");
        // The assert checks the second drpt_data entry since the log was cleared.
        assertEquals("shown", ShadowLog.getLogsForTag("drpt_data").get(1).msg);
    }

    @Test
    public void telvevioReportUtilsReachesTheReporterByReflection() throws Exception {
        // Each TelvevioReportUtils setter reaches the reporter, and the public values show every
        // value set, in this order.
        TelvevioReportUtils.initReport(app, "fmt", "", true, 1, 2, 3, 4, url, url);
        TelvevioReportUtils.setChannel("ch");
        TelvevioReportUtils.setChildChannel("kid");
        TelvevioReportUtils.setSdkVer("1.0");
        TelvevioReportUtils.setProductName("p");
        TelvevioReportUtils.setAppsflyerDeviceId("af");
        assertEquals("&channel=ch&child_channel=kid&sdk_ver=1.0&product_name=p&appsflyer_id=af",
                DataReportManager.getPublicValues());

        BackendServer test = TestSupport.backend("[]");
        // With a test url set, every report below goes there and none goes to the configured url,
        // as the empty backend.reports confirms.
        TelvevioReportUtils.setTestReportUrl(test.url("/report"));
        TelvevioReportUtils.reportEvent(9);
        TelvevioReportUtils.reportData("telvevio_ads", "x=1");
        TelvevioReportUtils.onResume();
        TelvevioReportUtils.onPause();
        TelvevioReportUtils.onStop();
        TelvevioReportUtils.onGameExit();
        ShadowLooper.idleMainLooper();
        // reportEvent(9) yields action=9; the data report gets network appended after its own x=1.
        for (String text : new String[]{"action=9", "table=telvevio_ads&common_id=2&my_id=4&x=1&network=",
                "action=1", "action=2", "action=3", "action=4"}) {
            await(test, text);
        }
        test.stop();
        assertTrue(backend.reports.isEmpty());

        TelvevioReportUtils.setDoReport(false);
        assertFalse(UnityDataUtil.getDoReport());
        // The service intent carries the configured url as rptUrl, even with reporting turned off.
        TelvevioReportUtils.startReportService();
        assertEquals(url, shadowOf(app).getNextStartedService().getStringExtra("rptUrl"));
    }

    @Test
    public void aListenerHearsANetworkChangeOnceAndPcConnReceiversNotifyNobody() throws Exception {
        // The stored type starts at 4. A PC_CONN receiver notifies nobody, and a plain receiver
        // hands the listener type 2 once over two identical broadcasts.
        setStatic(NetWorkChangeReceiver.class, "APP_NETTYPE", 4);
        final List<Integer> heard = new ArrayList<Integer>();
        NetWorkChangeReceiver.NetworkListener listener = type -> heard.add(type);
        NetWorkChangeReceiver.registerNetworkListener(listener);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        new NetWorkChangeReceiver(NetWorkChangeReceiver.REGIST_TYPE_PC_CONN).onReceive(app, change);
        assertTrue(heard.isEmpty());
        NetWorkChangeReceiver receiver = new NetWorkChangeReceiver();
        receiver.onReceive(app, change);
        receiver.onReceive(app, change);
        NetWorkChangeReceiver.unregisterNetworkListener(listener);
        assertEquals(Arrays.asList(2), heard);
    }

    @Test
    public void theChannelIsSetOnlyWhileNoneIsSetUnlessForced() {
        init(url);
        // A second init and a setChannel keep the first channel ch. forceUpdateChannel replaces
        // it, and a later setChannel leaves the forced value.
        UnityDataUtil.init(app, "other", "", "fmt", "", 1, 2, 3, 4, url, url);
        TelvevioReportUtils.setChannel("other");
        assertEquals("&channel=ch", UnityDataUtil.getPublicValues());
        TelvevioReportUtils.forceUpdateChannel("forced");
        TelvevioReportUtils.setChannel("other");
        assertEquals("&channel=forced", UnityDataUtil.getPublicValues());
    }

    @Test
    public void anAdStepReachesTheBackendAsATelvevioAdsReport() throws Exception {
        init(url);
        // mInter is cleared so that no interstitial from another test carries over into this one.
        setStatic(TELVEVIOAdtimingSDK.class, "mInter", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TELVEVIOAdtimingSDK.initForUnity(activity, "app-key", "banner-id", "inter-id", "video-id", "AdReceiver");
        ShadowLooper.idleMainLooper();
        TELVEVIOAdtimingSDK.requestInterstitial();
        ShadowLooper.idleMainLooper();
        // Loading an interstitial produces a telvevio_ads report with scene=1 and action=103, sent
        // to url with ids 2 and 4.
        assertTrue(backend.awaitReport("&scene=1&action=103&", 5000).startsWith("table=telvevio_ads&common_id=2&my_id=4&"));
    }
}
