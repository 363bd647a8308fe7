/*
 * Covers TwiceSplashAd three ways: through SplashActivity launched as the launcher would, with the
 * stub server stopped, and directly with a hand-built TwiceSplashConfig. The direct loads use
 * slots the server lacks, hides, or gets added during the test. Helpers read the outcome: box
 * returns the container's only child when it is an AdBoxView, startedActivity takes the next
 * started intent, reported scans MobclickAgent's recorded events from a start index, and
 * skipButton finds the box's skip label. The server is started once per class, so a test that
 * stops it must start it again.
 */
package com.drarorix.business.splash.twice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarorix.business.AdTestSupport;
import com.drarorix.business.BusinessConfig;
import com.drarorix.business.BusinessSdk;
import com.drarorix.business.helper.BusMMKVHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melvetro.recipe.MainActivity;
import com.melvetro.recipe.R;
import com.melvetro.recipe.SplashActivity;
import com.melvetro.stubads.AdBoxView;
import com.melvetro.stubserver.StubServer;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The splash ad after privacy consent: SplashActivity's showSplashOrEnter runs TwiceSplashAd on
 * the slots "home_open_screen|home_open_screen_second" of the stub server's api/ad/config.
 */
@RunWith(RobolectricTestRunner.class)
public class TwiceSplashAdTest {
    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() throws Exception {
        app = AdTestSupport.startApp();
    }

    private SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static AdBoxView box(Activity splash) {
        ViewGroup container = splash.findViewById(R.id.ad_container);
        // Requires exactly one child, so two views in the container, or a child that is not an ad,
        // both read as no ad yet.
        return container.getChildCount() == 1 && container.getChildAt(0) instanceof AdBoxView
                ? (AdBoxView) container.getChildAt(0) : null;
    }

    private static String startedActivity(Application app) {
        // getNextStartedActivity takes the intent off the list, so each start is seen only once.
        // Null means nothing was started since the last call.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstSplashSkippedThenSecondRunsOutAndMainOpens() throws Exception {
        // Index of the first event this test records, so reported ignores entries left by earlier
        // tests.
        int events = MobclickAgent.getRecordedEvents().size();
        SplashActivity splash = launch();
        AdTestSupport.waitFor("the first splash", () -> box(splash) != null);
        AdBoxView first = box(splash);
        // Waits for a show report carrying the first slot's ad id, so the skip happens only after
        // the first splash has been shown.
        AdTestSupport.waitFor("its show report", () -> reported(events, "eckp_nzhanx", "c_open_1"));

        // Skip (the box's corner button) moves on to the second slot, a GDT splash
        skipButton(first).performClick();
        // The second box must be a different view from the first. This tells the second slot's ad
        // apart from the first one still being in place.
        AdTestSupport.waitFor("the second splash", () -> box(splash) != null && box(splash) != first);
        assertTrue(reported(events, "eckp_nzhanx", "g_open_2"));
        // Nothing has been started yet: skipping the first splash moved on to the second slot
        // instead of entering the app.
        assertNull(startedActivity(app));

        // Its 5 s run out: the app enters
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        // Idling the main looper for 5.5 s runs the second splash's 5 s countdown past its end.
        // After that the activity finishes and MainActivity is the only start.
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), startedActivity(app));
    }

    @Test
    public void configCallFailingEntersWithoutAd() throws Exception {
        // With the server stopped, the config call fails and the app enters without showing an ad.
        // The finally block starts a new StubServer, so later tests and stopServer have a running
        // server.
        server.stop();
        try {
            SplashActivity splash = launch();
            AdTestSupport.waitFor("main", () -> splash.isFinishing());
            assertEquals(MainActivity.class.getName(), startedActivity(app));
            // The ad container is still empty when the splash has finished, so no ad view was left
            // in it.
            assertEquals(0, ((ViewGroup) splash.findViewById(R.id.ad_container)).getChildCount());
        } finally {
            server = AdTestSupport.startServer();
        }
    }

    @Test
    public void unknownAndHiddenSlotsReportErrorAndNotShow() throws Exception {
        List<String> log = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An unknown slot, the support class's hidden slot and an empty name. Only the unknown
        // slot is expected to give error 404; the other two end in notShowAd.
        for (String slot : new String[] {"no_such_slot", AdTestSupport.HIDDEN, ""}) {
            new TwiceSplashAd().loadAd(new TwiceSplashConfig.Builder().setActivity(activity)
                    .setContainer(new FrameLayout(activity)).setAdName(slot).setTimeOut(10000)
                    .setCallback(new ITwiceSplashCallback() {
                        public void onTimeOut() { log.add("timeout"); }
                        public void onAdSkip(String from) { log.add("skip"); }
                        public void notShowAd() { log.add("notShow " + slot); }
                        public void onAdShow(String from, int i, String id) { log.add("show"); }
                        public void onAdClick(String from, String id) { log.add("click"); }
                        public void onError(int code, String msg, String id) { log.add("error " + code); }
                        public void onFail(int code, String msg, String id) { log.add("fail"); }
                    }).build());
            // Each load must log exactly one entry before the next starts. remove(0) then empties
            // the log for the next slot.
            AdTestSupport.waitFor(slot, () -> log.size() == 1);
            assertEquals(slot.equals("no_such_slot") ? "error 404" : "notShow " + slot, log.remove(0));
        }
    }

    /**
     * Matches entries shaped as "event", the name, then parameters that include ad_id. The space
     * after the name stops one event name from matching a longer name that begins with it.
     */
    private static boolean reported(int from, String event, String adId) {
        List<String> all = MobclickAgent.getRecordedEvents();
        for (String entry : all.subList(from, all.size())) {
            if (entry.startsWith("event " + event + " ") && entry.contains("ad_id=" + adId)) {
                return true;
            }
        }
        return false;
    }

    private static TextView skipButton(AdBoxView box) {
        for (int i = 0; i < box.getChildCount(); i++) {
            // The button is found by the leading text of its label. A box with no such child fails
            // the test with an AssertionError.
            if (box.getChildAt(i) instanceof TextView
                    && ((TextView) box.getChildAt(i)).getText().toString().startsWith("跳过")) {
                return (TextView) box.getChildAt(i);
            }
        }
        throw new AssertionError("no skip button");
    }

    @Test
    public void kuaishouSplashOfASlotWithoutRequestTimeIsShown() throws Exception {
        // A slot whose config sets no request time (0), with a Kuaishou source; the SDK set up
        // with a Kuaishou app id on a start after such a source was asked for
        Field ads = StubServer.class.getDeclaredField("ads");
        ads.setAccessible(true);
        ((JsonArray) ads.get(server)).addAll(JsonParser.parseString("[{\"ad_name\":\"ks_open\",\"is_show\":true,"
                + "\"requestTime\":0,\"countdown\":0,\"content\":[{\"ad_id\":\"1001\",\"advertiser\":\"kuaishou\"}]}]").getAsJsonArray());
        // The MMKV flag and the app id are both set before BusinessSdk.init, which this test calls
        // again with them in place.
        BusMMKVHelper.getDefaultMMKV().putBoolean("can_init_kwsdk", true);
        BusinessConfig business = BusinessSdk.getConfig();
        business.ksAppId = "ks_app";
        BusinessSdk.init(app, business, false);
        try {
            List<String> log = new ArrayList<>();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            new TwiceSplashAd().loadAd(new TwiceSplashConfig.Builder().setActivity(activity)
                    .setContainer(container).setAdName("ks_open").setTimeOut(10000)
                    .setCallback(new ITwiceSplashCallback() {
                        public void onTimeOut() { log.add("timeout"); }
                        public void onAdSkip(String from) { log.add("skip"); }
                        public void notShowAd() { log.add("notShow"); }
                        public void onAdShow(String from, int i, String id) { log.add("show " + from); }
                        public void onAdClick(String from, String id) { log.add("click"); }
                        public void onError(int code, String msg, String id) { log.add("error " + code); }
                        public void onFail(int code, String msg, String id) { log.add("fail " + code); }
                    }).build());
            AdTestSupport.waitFor("the splash's outcome", () -> !log.isEmpty());
            assertEquals("show kuaishou", log.get(0));
        } finally {
            // Resets the static init flag, so later tests in the same process do not see that SDK
            // marked as initialised.
            BusinessSdk.isKwSdkInitSuccess = false;
        }
    }
}
