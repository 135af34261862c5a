/*
 * Tests how cloud config items are pulled, cached and read through CloudConfigExtra, along with
 * CloudConfigEnv, CloudLog and InnerCallBackHelper. Each pull points CLOUD_CONFIG_URL at a new
 * local backend that serves the given items. It triggers a fetch through changeLanguage, then
 * waits until an expected value can be read. setUp clears the static context, the CommonConfig
 * singleton and the cached data, so every test starts from an empty cache.
 */
package com.telvevio.cloudconfig;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvevio.TestSupport;
import com.telvevio.cloudconfig.callback.InnerCallBack;
import com.telvevio.cloudconfig.callback.InnerCallBackHelper;
import com.telvevio.cloudconfig.common.CommonConfig;
import com.telvevio.cloudconfig.deepcloudconfig.CloudConfigExtra;
import com.telvevio.cloudconfig.init.CloudConfigEnv;
import com.telvevio.cloudconfig.util.CloudLog;
import com.telvevio.internalpush.TelvevioPromotionUtils;
import com.telvevio.internalpush.TelvevioSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;

import static com.telvevio.TestSupport.setStatic;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {
    /**
     * One config item: an id, an optional "lan" entry, and data holding an int n, a string s, a
     * boolean b, a long l and a double d.
     */
    private static final String ITEM = "{\"id\":%d,\"group\":\"\",%s\"data\":{\"n\":%d,\"s\":\"t\",\"b\":true,\"l\":%d,\"d\":1.5}}";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setStatic(CloudConfigEnv.class, "sContext", null);
        setStatic(CommonConfig.class, "mInstance", null);
        CloudConfigExtra.clearData();
        CloudConfigEnv.setApplicationContext(app);
        TelvevioSDK.isVideoCanshow = true;
    }

    private static String item(int id, String lan, int n) {
        // item(2, "fr", 8) gives
        // {"id":2,"group":"","lan":"fr","data":{"n":8,"s":"t","b":true,"l":1099511627776,"d":1.5}}.
        // l is 1<<40, beyond int range, so long reads are checked; a null lan leaves the entry
        // out.
        return String.format(ITEM, id, lan == null ? "" : "\"lan\":\"" + lan + "\",", n, 1L << 40);
    }

    private static void pull(String items, String lan, final int id, final int n) throws Exception {
        TestSupport.setMetaData("CLOUD_CONFIG_URL", TestSupport.backend("[" + items + "]").url("/config"));
        // Changing the language starts the fetch. The wait ends when item id's n equals the
        // expected value, or fails after five seconds.
        TelvevioPromotionUtils.changeLanguage(lan, "en");
        TestSupport.idleUntil(() -> CloudConfigExtra.getIntValue(id, "", "n", 0) == n);
    }

    @Test
    public void pulledItemsGiveTheirValuesAndOutliveARestart() throws Exception {
        pull(item(1, null, 7) + "," + item(2, "fr", 8), "en", 1, 7);
        // Dropping the singleton and the in-memory data forces the reads below to come from what
        // was persisted, as after a restart.
        setStatic(CommonConfig.class, "mInstance", null);
        CloudConfigExtra.clearData();
        assertEquals(7, CloudConfigExtra.getIntValue(1, "", "n", 0));
        assertEquals("t", CloudConfigExtra.getStringValue(1, "", "s", "x"));
        assertTrue(CloudConfigExtra.getBooleanValue(1, "", "b", false));
        assertEquals(1L << 40, CloudConfigExtra.getLongValue(1, "", "l", 0));
        assertEquals(1.5, CloudConfigExtra.getDoubleValue(1, "", "d", 0), 0);
        // A key missing from an existing item returns the caller's default.
        assertEquals("x", CloudConfigExtra.getStringValue(1, "", "none", "x"));
        // Item 2 is tagged fr while the language is en, so it cannot be read and the default 3
        // comes back.
        assertEquals(3, CloudConfigExtra.getIntValue(2, "", "n", 3));
        assertTrue(TelvevioSDK.isVideoCanshow);
    }

    @Test
    public void anotherLanguagePullsItsItemsAndTurnsVideosOff() throws Exception {
        // With the language fr, the fr item is read, and isVideoCanshow ends up false.
        pull(item(1, "fr", 8), "fr", 1, 8);
        assertFalse(TelvevioSDK.isVideoCanshow);
    }

    @Test
    public void updateDataRefreshesCachedItemsAndDropsVanishedOnes() throws Exception {
        // The wait reads item 2, so it is cached. The second pull lacks item 2 and changes item 1
        // to 9, after which item 2 gives only the default.
        pull(item(1, null, 7) + "," + item(2, null, 8), "en", 2, 8);
        assertEquals(7, CloudConfigExtra.getIntValue(1, "", "n", 0));
        pull(item(1, null, 9), "en", 1, 9);
        assertEquals(3, CloudConfigExtra.getIntValue(2, "", "n", 3));
    }

    @Test
    public void aGameThreadReadingANewItemWhileUpdateDataRunsBreaksNeither() throws Exception {
        pull(item(1, null, 7) + "," + item(2, null, 8) + "," + item(3, null, 9), "en", 1, 7);
        // Reading item 2 here caches it on the main thread, while item 3 is left for the game
        // thread to load.
        CloudConfigExtra.getIntValue(2, "", "n", 0);
        final SharedPreferences prefs = app.getSharedPreferences("cloudconfig", 0);
        final Thread main = Thread.currentThread();
        final CountDownLatch reading = new CountDownLatch(1);
        // The game thread's read holds on until the main thread waits for CloudConfigExtra's lock.
        final SharedPreferences held = (SharedPreferences) Proxy.newProxyInstance(SharedPreferences.class.getClassLoader(),
                new Class<?>[]{SharedPreferences.class}, (proxy, method, args) -> {
                    // Only calls from other threads are held; the main thread's own preference
                    // reads go straight to the real preferences.
                    if (Thread.currentThread() != main) {
                        reading.countDown();
                        long end = System.currentTimeMillis() + 5000;
                        // The wait ends once the main thread is BLOCKED, or after five seconds, so
                        // a missed interleaving cannot hang the test.
                        while (main.getState() != Thread.State.BLOCKED && System.currentTimeMillis() < end) {
                            Thread.sleep(1);
                        }
                    }
                    return method.invoke(prefs, args);
                });
        setStatic(CommonConfig.class, "mInstance", null);
        // With the singleton cleared and the context swapped, the next CommonConfig built reads
        // through the proxy-wrapped preferences.
        setStatic(CloudConfigEnv.class, "sContext", new ContextWrapper(app) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return held;
            }
        });
        final int[] read = new int[1];
        // The game thread reads the uncached item 3 and is held inside the proxied call.
        Thread game = new Thread(() -> read[0] = CloudConfigExtra.getIntValue(3, "", "n", 0));
        game.start();
        reading.await();
        // updateData runs while the game thread is mid-read. Afterwards the game thread must still
        // get 9, and item 1 must still read 7.
        CloudConfigExtra.updateData();
        game.join();
        assertEquals(9, read[0]);
        assertEquals(7, CloudConfigExtra.getIntValue(1, "", "n", 0));
    }

    @Test
    public void envKeepsTheFirstChannelAndTellsTheNetworkAndScreen() throws Exception {
        // sChannelID starts empty. The first non-empty init, "ch", fixes it, and neither the later
        // setChannelID nor another init changes it, while the product follows the latest init.
        setStatic(CloudConfigEnv.class, "sChannelID", "");
        CloudConfigEnv.init("", "p1");
        CloudConfigEnv.init("ch", "p2");
        CloudConfigEnv.setChannelID("other");
        assertEquals("ch", CloudConfigEnv.getChannelID());
        assertEquals("p2", CloudConfigEnv.getProduct());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, CloudConfigEnv.getScreenWidth(app));

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Under Robolectric's default connectivity the type is 2; a connected wifi network gives
        // 3, and no active network gives 1.
        assertEquals(2, CloudConfigEnv.getNetworkType(app));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(3, CloudConfigEnv.getNetworkType(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(1, CloudConfigEnv.getNetworkType(app));

        CommonConfig.getInstanse().putLong("k", 5L);
        assertEquals(5L, CommonConfig.getInstanse().getLong("k", 0));
    }

    @Test
    public void cloudLogSplitsLongMessagesWhileDebugIsOn() {
        // With debug off nothing is logged. setDebug turns it on, and a 9000-character message
        // splits into pieces tagged t___index:0, t___index:4000 and t___index:8000, of 4000, 4000
        // and the remaining 1000 characters.
        CloudLog.isDebug = false;
        ShadowLog.clear();
        CloudLog.d("t", "hidden");
        CloudConfigEnv.setDebug();
        CloudLog.d("t", new String(new char[9000]).replace('\0', 'a'));
        CloudLog.isDebug = false;
        for (int i = 0; i < 3; i++) {
            assertEquals(i < 2 ? 4000 : 1000, ShadowLog.getLogsForTag("t___index:" + i * 4000).get(0).msg.length());
        }
    }

    @Test
    public void innerCallBackHelperAnswersEmptyUntilACallbackIsGiven() {
        // A null callback makes the getters return empty strings. A proxy that answers each call
        // with its method name shows that the getters pass the callback's result straight through.
        InnerCallBackHelper.initCallBack(null);
        assertEquals("", InnerCallBackHelper.getGaid());
        InnerCallBackHelper.initCallBack((InnerCallBack) Proxy.newProxyInstance(InnerCallBack.class.getClassLoader(),
                new Class<?>[]{InnerCallBack.class}, (proxy, method, args) -> method.getName()));
        assertEquals("getImei", InnerCallBackHelper.getImei());
        assertEquals("getLanParams", InnerCallBackHelper.getLanParams());
    }
}
