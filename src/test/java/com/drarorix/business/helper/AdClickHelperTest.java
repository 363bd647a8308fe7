/*
 * Drives the daily click cap through the real splash screen. setClicks writes the day and count
 * straight into the default MMKV keys, launchSplash opens SplashActivity as the launcher would,
 * and box finds the stub ad view in its container. One test clicks the ad that reaches the cap and
 * checks the event post, the cap flag and the move to MainActivity. The other starts already at
 * the cap and checks that the splash falls back to another source, then that a count stored under
 * another day does not hold.
 */
package com.drarorix.business.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.drarorix.business.AdTestSupport;
import com.melvetro.recipe.MainActivity;
import com.melvetro.recipe.R;
import com.melvetro.recipe.SplashActivity;
import com.melvetro.recipe.event.AdClickReachMaxEvent;
import com.melvetro.stubads.AdBoxView;
import com.melvetro.stubserver.StubServer;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The day's ad click limit: the click that reaches AdClickHelper.MAX_CLICK_CNT goes through
 * BusinessConfig's listener (set by InitHelper) to AdClickReachMaxEvent, and past the limit CSJ
 * sources are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class AdClickHelperTest {
    private static StubServer server;
    private Application app;
    /**
     * onEvent fills this list through EventBus. JUnit makes a new instance for each test, so every
     * test starts with an empty list.
     */
    private final List<AdClickReachMaxEvent> posted = new ArrayList<>();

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
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(AdClickReachMaxEvent event) {
        posted.add(event);
    }

    /**
     * Writes the stored day as a yyyyMMdd string, together with the count. A day other than today
     * means the count does not hold, as the second test shows with 20000101.
     */
    private static void setClicks(String day, int count) {
        BusMMKVHelper.getDefaultMMKV().putString("ad_click_day", day);
        BusMMKVHelper.getDefaultMMKV().putInt("ad_click_cnt", count);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private SplashActivity launchSplash() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static AdBoxView box(SplashActivity splash) {
        ViewGroup container = splash.findViewById(R.id.ad_container);
        // Returns null until the ad has been added, so waitFor can poll on it. The first child is
        // cast to AdBoxView.
        return container.getChildCount() > 0 ? (AdBoxView) container.getChildAt(0) : null;
    }

    @Test
    public void clickReachingTheLimitPostsTheEventAndTheSplashEnters() throws Exception {
        // One below the cap, so the next click is the one that reaches it. exceedMaxClickCnt is
        // still false before that click.
        setClicks(today(), AdClickHelper.MAX_CLICK_CNT - 1);
        SplashActivity splash = launchSplash();
        AdTestSupport.waitFor("the splash ad", () -> box(splash) != null);
        assertFalse(AdClickHelper.exceedMaxClickCnt());

        // The assertions that follow do not wait, so the event post, the cap flag and the splash
        // finishing must all be in place when performClick returns.
        box(splash).performClick();
        assertEquals(1, posted.size());
        assertTrue(AdClickHelper.exceedMaxClickCnt());
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Clicks past the limit post nothing more
        AdClickHelper.addClick("bytedance");
        assertEquals(1, posted.size());
    }

    @Test
    public void pastTheLimitCsjIsSkippedUntilTheNextDay() throws Exception {
        // Recorded events build up across tests, so only entries from this index on are searched
        // for this launch's failure.
        int events = MobclickAgent.getRecordedEvents().size();
        setClicks(today(), AdClickHelper.MAX_CLICK_CNT);
        SplashActivity splash = launchSplash();
        // The slot's CSJ source fails with -777 and its GDT source shows instead
        AdTestSupport.waitFor("the GDT splash", () -> box(splash) != null);
        List<String> recorded = MobclickAgent.getRecordedEvents();
        String fail = recorded.subList(events, recorded.size()).stream()
                .filter(e -> e.startsWith("event ad_load_fail ")).findFirst().orElse("");
        // The failure entry is passed as the assertion message, so a mismatch shows what was
        // recorded. An empty string means no ad_load_fail entry was found.
        assertTrue(fail, fail.contains("err_code=-777") && fail.contains("ad_id=c_open_1")
                && fail.contains("fail_name=eckp_nshib"));
        assertEquals(AdBoxView.COLOR_GDT, ((ColorDrawable) box(splash).getBackground()).getColor());

        // A count from another day does not hold
        setClicks("20000101", AdClickHelper.MAX_CLICK_CNT);
        assertFalse(AdClickHelper.exceedMaxClickCnt());
        AdClickHelper.addClick("tencent");
        assertFalse(AdClickHelper.exceedMaxClickCnt());
        assertTrue(posted.isEmpty());
    }
}
