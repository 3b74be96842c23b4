/*
 * Exercises the plug-in end to end on Robolectric. Each test starts from a fresh activity and
 * plug-in initialised with CONFIG, and sends commands through call. call drains the main looper,
 * so load results posted by StubLoad arrive before the assertions. The tests mostly check
 * readiness, logs and views; one reaches into a native container's load time.
 */
package org.ralnevo.lib.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.ralnevo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {

    /**
     * Six placements: one of each type, a second interstitial sharing inter's ad id, and one whose
     * id is not of the ca-app-pub-N/N form, so StubLoad fails its loads.
     */
    private static final String CONFIG = "{\"config\":{\"appid\":\"app\",\"placements\":{"
            + "\"banner\":{\"type\":\"banner\",\"id\":\"ca-app-pub-1/1\"},"
            + "\"inter\":{\"type\":\"interstitial\",\"id\":\"ca-app-pub-1/2\"},"
            + "\"inter2\":{\"type\":\"interstitial\",\"id\":\"ca-app-pub-1/2\"},"
            + "\"native\":{\"type\":\"native\",\"id\":\"ca-app-pub-1/3\"},"
            + "\"rewarded\":{\"type\":\"rewarded\",\"id\":\"ca-app-pub-1/4\"},"
            + "\"broken\":{\"type\":\"interstitial\",\"id\":\"wrong\"}}}}";

    private Activity activity;

    private ralnevo_Admob plugin;

    @Before
    public void setUp() throws Exception {
        // The field is static, so its value outlives each test's plug-in. Reflection resets it to
        // false before init, so every test starts alike.
        Field started = ralnevo_Admob.class.getDeclaredField("expirationCheckStarted");
        started.setAccessible(true);
        started.set(null, false);

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ralnevo.init(activity);
        plugin = new ralnevo_Admob();
        plugin.init(activity);
        // Every test therefore begins with CONFIG loaded; if init is not recognised, the
        // assertTrue in call fails setUp.
        call("init", CONFIG);
    }

    private JSONObject call(String command, String arguments) throws JSONException {
        JSONObject returnValue = new JSONObject();
        // The command must be recognised; idling then runs the callbacks posted by StubLoad and
        // other UI work before the return value is read.
        assertTrue(plugin.callCommand(command, new JSONObject(arguments), returnValue));
        shadowOf(Looper.getMainLooper()).idle();
        return returnValue;
    }

    private static String name(String name) {
        // One string serves as both name and placement_id, e.g. name("inter") gives
        // {"name":"inter","placement_id":"inter"}.
        return "{\"name\":\"" + name + "\",\"placement_id\":\"" + name + "\"}";
    }

    private boolean ready(String name) throws JSONException {
        return call("isReady", name(name)).getBoolean("is_ready");
    }

    /**
     * Scans Robolectric's captured log for the tag. Matching is by substring, so a message only
     * has to contain the text.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /**
     * Records each callback in order, so tests can assert exactly which adapter calls the plug-in
     * made.
     */
    private static class RecordingAdapter implements IAdmobAdapter {
        final List<String> calls = new ArrayList<>();
        @Override public void setTrackingEnabled(boolean enable) { calls.add("tracking " + enable); }
        @Override public void onStart() { calls.add("start"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onPause() { calls.add("pause"); }
        @Override public void onBackPressed() { calls.add("back"); }
        @Override public void onDestroy() { calls.add("destroy"); }
    }

    @Test
    public void initRegistersEachTypeAndKeepsPlacementsBeforeAConfigError() throws Exception {
        assertTrue(call("getBannerAd", name("banner")).getInt("id") > 0);
        call("cacheAd", name("inter"));
        call("cacheAd", name("native"));
        assertTrue(ready("inter"));
        assertTrue(ready("native"));
        // No cacheAd is sent for rewarded, yet it must be ready, so the test expects init to start
        // that load.
        assertTrue(ready("rewarded"));

        // A new plug-in gets a config in which the placement named second has no type; the banner
        // named first must still be registered despite that error.
        plugin = new ralnevo_Admob();
        call("init", "{\"config\":{\"appid\":\"app\",\"placements\":{"
                + "\"first\":{\"type\":\"banner\",\"id\":\"ca-app-pub-1/1\"},\"second\":{\"id\":\"ca-app-pub-1/2\"}}}}");
        assertTrue(call("getBannerAd", name("first")).getInt("id") > 0);
    }

    @Test
    public void commandFromTheGameThreadAnswersThroughTheUiThread() throws Exception {
        final JSONObject arguments = new JSONObject(name("rewarded"));
        final JSONObject returnValue = new JSONObject();
        // callCommand runs off the main thread here. The loop keeps idling the main looper until
        // the game thread ends, since a command that waits on the UI thread, as
        // UIWithResultDeadlock.getResult does, would otherwise never finish.
        Thread game = new Thread(new Runnable() {
            @Override
            public void run() {
                plugin.callCommand("isReady", arguments, returnValue);
            }
        });
        game.start();
        while (game.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            // Joining for 10 ms makes the loop re-check and idle again about every 10 ms.
            game.join(10);
        }
        assertTrue(returnValue.getBoolean("is_ready"));
    }

    @Test
    public void requestsCarryTestDevicesAndNonPersonalizedFlag() throws Exception {
        RecordingAdapter adapter = new RecordingAdapter();
        plugin.addAdapter(adapter);
        call("setTestDevices", "{\"devices\":[\"device1\",\"device2\"]}");
        call("enableTracking", "{\"enable\":false}");

        // The request is read through AdRequest's toString, which lists test devices and extras;
        // npa=1 is the extra expected once tracking is off.
        String request = plugin.buildAdRequest().build().toString();
        assertTrue(request, request.contains("device1") && request.contains("device2") && request.contains("npa=1"));
        // The adapter sees exactly one call: the tracking choice, passed on as false.
        assertEquals(Arrays.asList("tracking false"), adapter.calls);
    }

    @Test
    public void interstitialWithMalformedIdStaysNotReady() throws Exception {
        // broken's id is 'wrong', which StubLoad fails with ERROR_CODE_INVALID_REQUEST, so the
        // placement must not become ready.
        call("cacheAd", name("broken"));
        assertFalse(ready("broken"));
    }

    @Test
    public void shownInterstitialIsUsedUpAndItsDismissalLogged() throws Exception {
        call("cacheAd", name("inter"));
        // InterstitialAd.show opens and closes at once here, so within this call the ad is used up
        // and the dismissal is logged with the given log_name.
        call("showAd", "{\"name\":\"inter\",\"log_name\":\"level_end\"}");
        assertFalse(ready("inter"));
        assertTrue(logged(ralnevo_Admob.TAG, "interstitial inter dismissed, log name level_end"));

        // inter2 shares inter's ad id, so it shows the ad that cacheAd on inter loaded
        call("cacheAd", name("inter"));
        // With no log_name sent, the dismissal is expected to carry the placement name inter2 as
        // its log name.
        call("showAd", name("inter2"));
        assertTrue(logged(ralnevo_Admob.TAG, "interstitial inter2 dismissed, log name inter2"));
    }

    @Test
    public void rewardedAdRewardsAndReloadsAfterClose() throws Exception {
        // No cacheAd precedes this show, so the ad comes from init's load. The close handler then
        // reloads it, which is why the placement is ready again after idling.
        call("showAd", name("rewarded"));
        assertTrue(logged(ralnevo_Admob.TAG, "rewarded rewarded: 1 reward"));
        assertTrue(ready("rewarded"));
    }

    @Test
    public void bannerLoadsShowsAndHides() throws Exception {
        call("cacheAd", name("banner"));
        assertTrue(logged(ralnevo_Admob.TAG, "banner banner loaded"));
        // getBannerAd answers the AdView's generated view id, so findViewById returns the banner
        // itself, which is expected to be visible by now.
        View banner = activity.findViewById(call("getBannerAd", name("banner")).getInt("id"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        call("hideAd", name("banner"));
        assertEquals(View.GONE, banner.getVisibility());
        call("showAd", name("banner"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // -1 is the answer for a name with no banner placement.
        assertEquals(-1, call("getBannerAd", name("unknown")).getInt("id"));
    }

    @Test
    public void bannerSizeFollowsSmartBannerRule() throws Exception {
        // Robolectric's default screen is 320 x 470 dp at density 1: full width, 50 dp high
        JSONObject size = call("bannerSize", name("banner"));
        // A height of 470 dp is over 400 and at most 720, so AdSize picks 50 dp, and round(50 × 1)
        // gives 50 pixels; the width is the screen's 320 pixels.
        assertEquals(320, size.getInt("width"));
        assertEquals(50, size.getInt("height"));
        // An unknown placement answers a height of 0.
        assertEquals(0, call("bannerSize", name("unknown")).getInt("height"));
    }

    @Test
    public void nativeAdBindsOnceLoadedAndReloadsAfterAnHour() throws Exception {
        // Before cacheAd no ad has arrived, so -1 comes back, just as it does for an unknown name.
        assertEquals(-1, call("createNativeAd", name("native")).getInt("id"));
        assertEquals(-1, call("createNativeAd", name("unknown")).getInt("id"));
        call("cacheAd", name("native"));
        View view = activity.findViewById(call("createNativeAd", name("native")).getInt("id"));
        assertNotNull(view);

        // bindNativeView tags the view with its container, which is how the test reaches loadTime.
        ralnevo_Native_Ad_Container container = (ralnevo_Native_Ad_Container) view.getTag();
        // Backdating by 3601 s makes the ad just over an hour old. Idling for 3611 s lets any
        // delayed check run, and a newer loadTime proves that a reload happened.
        long expired = System.currentTimeMillis() - 3601 * 1000L;
        container.loadTime = expired;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3611));
        assertTrue(container.loadTime > expired);
    }

    @Test
    public void testSuiteAndLifeCycleReachTheHostsParts() throws Exception {
        final String[] appId = new String[1];
        // testSuite is a static hook, so it is cleared right after use to keep it from reaching
        // later tests.
        ralnevo_Admob.testSuite = new IAdmobTestSuite() {
            @Override
            public void run(String id) {
                appId[0] = id;
            }
        };
        call("runTestSuite", "{}");
        ralnevo_Admob.testSuite = null;
        // The suite receives the appid from CONFIG, "app".
        assertEquals("app", appId[0]);

        RecordingAdapter adapter = new RecordingAdapter();
        plugin.addAdapter(adapter);
        plugin.onStart();
        plugin.onStop();
        plugin.onResume();
        plugin.onPause();
        // The adapter hears the back press, yet the plug-in returns false, leaving the press to
        // the host.
        assertFalse(plugin.onBackPressed());
        plugin.onDestroy();
        // The recorded order matches the order of the plug-in calls; no tracking entry appears,
        // because no tracking command was sent.
        assertEquals(Arrays.asList("start", "stop", "resume", "pause", "back", "destroy"), adapter.calls);
    }

    @Test
    public void volumeAndMuteReachShownAdsAndVersionIsReported() throws Exception {
        call("setAppVolume", "{\"volume\":0.25}");
        call("setAppMuted", "{\"muted\":true}");
        call("cacheAd", name("inter"));
        call("showAd", name("inter"));
        // InterstitialAd.show logs the volume and mute state under the Ads tag, so this proves
        // that both settings reached the SDK.
        assertTrue(logged("Ads", "at volume 0.25, muted true"));
        // getVersion reports the SDK version string.
        assertEquals("11.0.2", call("getVersion", "{}").getString("version"));
    }
}
