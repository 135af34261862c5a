/*
 * Robolectric tests of the TELVEVIOAdtimingSDK ad flow and the AdUtils network receiver. In Unity
 * mode, callbacks land as strings in UnityPlayer.messages, which messages() drains after idling
 * the main looper. In Java mode, an IAdListener proxy records the callback names. The SDK keeps
 * its ads and init flags in static fields, so setUp resets them before every test; otherwise
 * loaded ads and pending requests would leak from one test into the next.
 */
package com.telvevio.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.telvevio.ad.adtimingsdk.IAdListener;
import com.telvevio.ad.adtimingsdk.R;
import com.telvevio.ad.adtimingsdk.TELVEVIOAdtimingSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.telvevio.TestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Receiver name passed to initForUnity. messages() relies on each message starting with this
     * name plus one separator character.
     */
    private static final String RECEIVER = "AdReceiver";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Nulling the ad objects and the receiver name, and clearing the init and pending-request
        // flags, makes each test begin with an uninitialised SDK.
        for (String field : new String[]{"mInter", "mVideo", "mBanner", "UNITY_MSG_RECEIVER"}) {
            setStatic(TELVEVIOAdtimingSDK.class, field, null);
        }
        for (String field : new String[]{"isInit", "doRequestInter", "doRequestVideo", "doRequestBanner"}) {
            setStatic(TELVEVIOAdtimingSDK.class, field, false);
        }
        // Messages from an earlier test would otherwise show up in this test's first messages()
        // call.
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The banner layout provides native_ad_container, whose children and visibility the banner
        // tests inspect.
        activity.setContentView(R.layout.adtiming_ad_banner);
    }

    /**
     * Idles first so posted callbacks are delivered, then keeps only the method name. With
     * RECEIVER being 10 characters, the name starts at index 11 and ends before the first '('.
     * Clearing afterwards makes each assert see only the events since the previous call.
     */
    private static List<String> messages() {
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<String>();
        for (String message : UnityPlayer.messages) {
            names.add(message.substring(RECEIVER.length() + 1, message.indexOf('(')));
        }
        UnityPlayer.messages.clear();
        return names;
    }

    /**
     * Idling lets the work init posts finish before a test requests ads.
     */
    private void initForUnity(String interId, String videoId) {
        TELVEVIOAdtimingSDK.initForUnity(activity, "app-key", "banner-id", interId, videoId, RECEIVER);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A dialog's content frame holds the shown ad view as its first child; the tests click that
     * view to fire ad events.
     */
    private static View content(Dialog dialog) {
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void requestBeforeInitFailsWithItOrRunsOnceInitSucceeds() {
        final List<String> events = new ArrayList<String>();
        // A dynamic proxy appends each listener method name in call order, so the asserts can
        // check exactly which callbacks fired.
        IAdListener listener = (IAdListener) Proxy.newProxyInstance(IAdListener.class.getClassLoader(),
                new Class<?>[]{IAdListener.class}, (proxy, method, args) -> events.add(method.getName()));
        // An empty app key makes init fail. The pending interstitial request then reports a load
        // failure, while the banner request adds nothing to the listener's events.
        TELVEVIOAdtimingSDK.initForJava(activity, "", "banner-id", "inter-id", "video-id", listener);
        TELVEVIOAdtimingSDK.requestInterstitial();
        TELVEVIOAdtimingSDK.requestBanner();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onInterstitialAdLoadFailed"), events);
        // The next request runs init again, which fails again with the same key.
        TELVEVIOAdtimingSDK.requestVideo();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onInterstitialAdLoadFailed", "onVideoAdLoadFailed"), events);
        assertFalse(TELVEVIOAdtimingSDK.interstitialCanShow());

        // With a valid key, init succeeds and the interstitial loads. The container's single child
        // shows that a banner view was added by this point.
        TELVEVIOAdtimingSDK.initForJava(activity, "app-key", "banner-id", "inter-id", "video-id", listener);
        TELVEVIOAdtimingSDK.requestInterstitial();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onInterstitialAdLoadFailed", "onVideoAdLoadFailed", "onInterstitialAdLoaded"), events);
        assertTrue(TELVEVIOAdtimingSDK.interstitialCanShow());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void interstitialLoadsShowsClicksAndReloadsOnClose() {
        initForUnity("inter-id", "video-id");
        TELVEVIOAdtimingSDK.requestInterstitial();
        // Two requests give two loaded messages, so asking again while an ad is already loaded
        // still reports it.
        TELVEVIOAdtimingSDK.requestInterstitial();
        assertEquals(Arrays.asList("TELVEVIOAdtmingInterstitialAdLoaded", "TELVEVIOAdtmingInterstitialAdLoaded"), messages());
        assertTrue(TELVEVIOAdtimingSDK.interstitialCanShow());

        TELVEVIOAdtimingSDK.interstitialShow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking the ad view and then dismissing the dialog must give clicked, then close, then
        // a fresh loaded message, since closing requests the next interstitial.
        content(dialog).performClick();
        dialog.dismiss();
        assertEquals(Arrays.asList("TELVEVIOAdtmingInterstitialClicked", "TELVEVIOAdtmingInterstitialClose",
                "TELVEVIOAdtmingInterstitialAdLoaded"), messages());
    }

    @Test
    public void interstitialWithoutPlacementRetriesThreeTimes() {
        // An empty interstitial id makes every load fail. Four failure messages mean one attempt
        // plus three retries, after which nothing can be shown.
        initForUnity("", "video-id");
        TELVEVIOAdtimingSDK.requestInterstitial();
        assertEquals(Collections.nCopies(4, "TELVEVIOAdtmingInterstitialAdLoadFailed"), messages());
        assertFalse(TELVEVIOAdtimingSDK.interstitialCanShow());
    }

    @Test
    public void rewardedVideoFinishesRewardedOrNot() {
        initForUnity("inter-id", "video-id");
        TELVEVIOAdtimingSDK.requestVideo();
        assertEquals(Arrays.asList("TELVEVIOAdtmingVideoAdLoaded"), messages());
        assertTrue(TELVEVIOAdtimingSDK.videoCanShow());

        TELVEVIOAdtimingSDK.videoShow();
        ViewGroup layout = (ViewGroup) content(ShadowDialog.getLatestDialog());
        // In the video dialog, child 0 is the ad view and child 1 ends the video. Clicking both
        // gives clicked, finish and close, in that order.
        layout.getChildAt(0).performClick();
        layout.getChildAt(1).performClick();
        assertEquals(Arrays.asList("TELVEVIOAdtmingVideoClicked", "TELVEVIOAdtmingVideoFinish", "TELVEVIOAdtmingVideoClose"), messages());

        TELVEVIOAdtimingSDK.requestVideo();
        ShadowLooper.idleMainLooper();
        TELVEVIOAdtimingSDK.videoShow();
        // Cancelling the dialog instead reports close with no finish before it.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals(Arrays.asList("TELVEVIOAdtmingVideoAdLoaded", "TELVEVIOAdtmingVideoClose"), messages());
    }

    @Test
    public void bannerGoesIntoItsContainerHiddenAndDestroyReleasesAll() {
        initForUnity("inter-id", "video-id");
        TELVEVIOAdtimingSDK.requestBanner();
        TELVEVIOAdtimingSDK.requestInterstitial();
        TELVEVIOAdtimingSDK.requestVideo();
        ShadowLooper.idleMainLooper();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.native_ad_container);
        assertEquals(1, container.getChildCount());
        // The banner is added with its container hidden; only bannerShow makes the container
        // visible, and bannerHide hides it again.
        assertEquals(View.GONE, container.getVisibility());
        TELVEVIOAdtimingSDK.bannerShow();
        assertEquals(View.VISIBLE, container.getVisibility());
        TELVEVIOAdtimingSDK.bannerHide();
        assertEquals(View.GONE, container.getVisibility());

        // onDestroy leaves neither interstitial nor video showable and empties the banner view's
        // text, as the asserts below check.
        TELVEVIOAdtimingSDK.onDestroy();
        assertFalse(TELVEVIOAdtimingSDK.interstitialCanShow());
        assertFalse(TELVEVIOAdtimingSDK.videoCanShow());
        assertEquals("", ((android.widget.TextView) container.getChildAt(0)).getText().toString());
    }

    @Test
    public void netWorkChangeReachesUnityAfterTheFirstBroadcastUntilUnregistered() throws Exception {
        // With isFirstNet true, the first broadcast after registering is swallowed. Only the
        // second reaches Unity, as onNetWorkAviable.
        setStatic(AdUtils.class, "isFirstNet", true);
        AdUtils.init(activity);
        assertSame(activity, AdUtils.getActivityRef());
        AdUtils.registeredNetWorkChangeReceiver(activity, RECEIVER);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.sendBroadcast(change);
        assertEquals(Collections.emptyList(), messages());
        activity.sendBroadcast(change);
        assertEquals(Arrays.asList("onNetWorkAviable"), messages());
        // After unregistering, a further broadcast produces no message.
        AdUtils.unregisteredNetWorkChangeReceiver(activity);
        activity.sendBroadcast(change);
        assertEquals(Collections.emptyList(), messages());
    }

    @Test
    public void setLogCanShowSilencesTheAdLog() {
        // With logging off, bannerShow writes nothing under the SDK's tag; switched back on, the
        // same call writes exactly one entry.
        TELVEVIOAdtimingSDK.setLogCanShow(false);
        ShadowLog.clear();
        TELVEVIOAdtimingSDK.bannerShow();
        assertTrue(ShadowLog.getLogsForTag("TELVEVIOAdtimingSDK").isEmpty());
        TELVEVIOAdtimingSDK.setLogCanShow(true);
        TELVEVIOAdtimingSDK.bannerShow();
        assertEquals(1, ShadowLog.getLogsForTag("TELVEVIOAdtimingSDK").size());
    }
}
