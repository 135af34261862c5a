/*
 * Robolectric tests of the SDK's promotion videos: a rewarded video in a dialog, a hit-top
 * rewarded video, and small video popups for the result and setting places. One BackendServer,
 * built on first setUp and kept in a static field, serves cloud-config items made by item(); its
 * French-only item is answered only to a request with lan=fr. Each setUp clears static SDK state,
 * starts an Activity, initialises the SDK, marks Unity as initialised and pulls English config. It
 * waits until the setting video for scene 5 can show, because the pull finishes asynchronously.
 * Tests then check which scenes and players may see each video, the views built and what opens or
 * reaches Unity on taps and closes.
 */
package com.telvevio.internalpush.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.telvevio.TestSupport;
import com.telvevio.ad.AdUtils;
import com.telvevio.base.util.PromotionSdkUtil;
import com.telvevio.cloudconfig.common.CommonConfig;
import com.telvevio.cloudconfig.deepcloudconfig.CloudConfigExtra;
import com.telvevio.cloudconfig.init.CloudConfigEnv;
import com.telvevio.internalpush.OnVideoClosedListener;
import com.telvevio.internalpush.TelvevioPromotion;
import com.telvevio.internalpush.TelvevioSDK;
import com.unity3d.player.UnityPlayer;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.telvevio.TestSupport.idleUntil;
import static com.telvevio.TestSupport.setStatic;
import static com.telvevio.internalpush.TelvevioPromotionUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromotionVideoTest {
    private static BackendServer backend;
    private Activity activity;

    /**
     * Builds one config item with a leading comma: item(8, "", "b") gives
     * ,{'id':8,'data':{'apps':[{'pkg':'b','video':'v/b','url':'u/b'}]}}. The substring drops the
     * first app's comma, and any data must end in a comma; org.json reads the single quotes.
     */
    private static String item(int id, String data, String... apps) {
        String list = "";
        for (String app : apps) {
            list += String.format(",{'pkg':'%1$s','video':'v/%1$s','url':'u/%1$s'}", app);
        }
        return ",{'id':" + id + ",'data':{" + data + "'apps':[" + list.substring(1) + "]}}";
    }

    @Before
    public void setUp() throws Exception {
        setStatic(CloudConfigEnv.class, "sContext", null);
        setStatic(CommonConfig.class, "mInstance", null);
        setStatic(AdUtils.class, "mActRef", null);
        setStatic(PromotionSdkUtil.class, "sReceiver", null);
        CloudConfigExtra.clearData();
        // Set so video checks are not stopped by this flag.
        TelvevioSDK.isVideoCanshow = true;
        if (backend == null) {
            // the app's own package is installed
            backend = TestSupport.backend("[{'id':9,'lan':'fr','data':{}}"
                    + item(7, "'scenes':[1],'hit_top_scenes':[3],'new_player':false,", "com.telvevio.ad.adtimingsdk", "a")
                    + item(8, "", "b") + item(9, "'scenes':[5],", "c") + "]");
        }
        // The port comes from the shared server, so this is set again on each run.
        TestSupport.setMetaData("CLOUD_CONFIG_URL", backend.url("/config"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        initPromotionSdk(activity);
        setUnityInit(true);
        pullCloudConfigData("en");
        settingVideoPulled(true);
        // Cleared after the pull so each test sees only its own Unity messages.
        UnityPlayer.messages.clear();
    }

    private static void settingVideoPulled(final boolean can) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Scene 5 matches only item 9, so this flips once that item has been pulled or
                // dropped.
                return canShowSettingSmallVideo(5, false) == can;
            }
        });
    }

    private static ViewGroup group(View view, int i) {
        return (ViewGroup) ((ViewGroup) view).getChildAt(i);
    }

    private void assertOpened(String url) {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void rewardedVideoTellsWhetherInstallWasTapped() {
        final StringBuilder closed = new StringBuilder();
        TelvevioPromotion.setVideoClosedListener(new OnVideoClosedListener() {
            @Override
            public void onVideoClosed(boolean clicked) {
                closed.append(clicked);
            }
        });
        assertTrue(showRewardedVideo(1));
        // The dialog's root holds the player at child 0 and, at child 1, the view that closes it;
        // the player holds the VideoView and then the install view.
        ViewGroup root = group(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), 0);
        ViewGroup player = group(root, 0);
        // Item 7's first app is the app's own installed package, so its second app "a" is shown.
        assertEquals("v/a", shadowOf((VideoView) player.getChildAt(0)).getVideoURIString());
        player.getChildAt(1).performClick();
        assertOpened("u/a");
        root.getChildAt(1).performClick();

        // The hit-top video is closed by dismissing its dialog without a tap, so the listener and
        // Unity get true and then false, in that order.
        showHitTopRewardedVideo(3);
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("truefalse", closed.toString());
        assertEquals(Arrays.asList("TelvevioPromotion.onVideoClosed(true)", "TelvevioPromotion.onVideoClosed(false)"),
                UnityPlayer.messages);
    }

    @Test
    public void smallVideoPopupAtTheMappedPlace() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // The parent rect is set to half the content's size.
        TelvevioPromotion.setVideoPopParentRect(content.getWidth() / 2, content.getHeight() / 2);
        setSmallVideoAttributes(2f, "T", "D", "Go");
        assertTrue(showResultSmallVideo(activity, 10, 20, 80, 45, 0));
        ViewGroup pop = group(content, views);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pop.getLayoutParams();
        // Each expected number is twice what was passed: width 80 to 160, height 45 to 90, x 10 to
        // a left margin of 20, y 20 to a bottom margin of 40.
        assertEquals(Arrays.asList(160, 90, 20, 40),
                Arrays.asList(params.width, params.height, params.leftMargin, params.bottomMargin));
        // The popup's size is applied on layout, which runs once the main looper idles.
        ShadowLooper.idleMainLooper();
        VideoView video = (VideoView) pop.getChildAt(0);
        assertEquals(Arrays.asList(160, 90), Arrays.asList(video.getWidth(), video.getHeight()));
        assertEquals("v/b", shadowOf(video).getVideoURIString());
        MediaPlayer player = new MediaPlayer();
        // The prepared listener is fired by hand, and the video is expected to loop.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        ViewGroup texts = group(pop, 1);
        TextView title = (TextView) texts.getChildAt(0);
        // With the 2f passed to setSmallVideoAttributes the title text is expected at 32.
        assertEquals(32f, title.getTextSize(), 0.1f);
        assertEquals("TDGo", "" + title.getText() + ((TextView) texts.getChildAt(1)).getText() + ((TextView) texts.getChildAt(2)).getText());
        texts.getChildAt(2).performClick();
        assertOpened("u/b");
        // Hiding removes the popup, so the content's child count returns to what it was.
        hideResultSmallVideo(activity);
        assertEquals(views, content.getChildCount());

        // Scene 5 picks item 9, so the setting popup plays app c's video.
        assertTrue(showSettingSmallVideo(activity, 0, 0, 10, 10, 5));
        assertEquals("v/c", shadowOf((VideoView) group(content, views).getChildAt(0)).getVideoURIString());
        hideSettingSmallVideo(activity);
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void scenesAndNewPlayerDecideUntilAnotherLanguage() throws Exception {
        // Item 7 allows rewarded videos only in scene 1 and hit-top ones only in scene 3, and
        // refuses new players.
        assertTrue(canShowRewardedVideo(1, false));
        assertFalse(canShowRewardedVideo(3, false));
        assertTrue(canShowHitTopRewardedVideo(3, false));
        assertFalse(canShowHitTopRewardedVideo(1, false));
        assertFalse(canShowRewardedVideo(1, true));
        // Item 8 has no limits, so a new player in scene 4 gets the result video, while the
        // setting video needs scene 5.
        assertTrue(canShowResultSmallVideo(4, true));
        assertFalse(canShowSettingSmallVideo(4, false));

        // After the switch the rewarded and hit-top checks fail, and the scene 5 setting video is
        // awaited until it can no longer show.
        changeLanguage("fr", "en");
        assertFalse(canShowRewardedVideo(1, false));
        assertFalse(canShowHitTopRewardedVideo(3, false));
        settingVideoPulled(false);
    }
}
