/*
 * Drives MainActivity under Robolectric against a stub server started once for the class, and
 * checks which ad dialogs are showing and which analytics events were recorded. Each test notes
 * the size of the recorded event log before it builds the activity, and eventsSince reads only
 * from that index on, so events left by earlier tests are ignored. adDialogs and color pick the ad
 * dialogs out of all shown dialogs and tell the two slots apart by the box's background colour.
 * The failing-config test stops the shared server and starts a new one in finally, so the tests
 * after it and stopServer still have a running server.
 */
package com.melvetro.recipe.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.drarorix.business.AdTestSupport;
import com.melvetro.recipe.MainActivity;
import com.melvetro.recipe.event.HotStartEvent;
import com.melvetro.stubads.AdBoxView;
import com.melvetro.stubserver.StubServer;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.MmkvUtils;

/**
 * The home interstitials: MainActivity's InteractAdManager stores "first_launch" on its first call
 * and shows the slots "home_new_insert_screen" (CSJ full-screen) and "home_insert_screen" (GDT)
 * from the next one on, here on a hot start (HotStartEvent).
 */
@RunWith(RobolectricTestRunner.class)
public class InteractAdManagerTest {
    /**
     * Shared by all tests of the class; configCallFailingShowsNothing replaces it with a newly
     * started server.
     */
    private static StubServer server;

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
        AdTestSupport.startApp();
    }

    /**
     * Keeps the events recorded at or after index from whose text starts with "event cp", which
     * are the ad events; e.g. with from = 5 and 8 recorded events it looks only at indexes 5 to 7.
     */
    private static List<String> eventsSince(int from) {
        List<String> all = MobclickAgent.getRecordedEvents();
        return all.subList(from, all.size()).stream().filter(e -> e.startsWith("event cp"))
                .collect(Collectors.toList());
    }

    /**
     * The space after the name makes the match whole-word, so a name never matches a longer event
     * name that starts with it; the ad id may sit anywhere in the text.
     */
    private static boolean has(List<String> events, String name, String adId) {
        return events.stream().anyMatch(e -> e.startsWith("event " + name + " ") && e.contains("ad_id=" + adId));
    }

    @Test
    public void hotStartShowsBothHomeInterstitials() throws Exception {
        // Taken before the activity is built so the check ignores events from earlier tests.
        int from = MobclickAgent.getRecordedEvents().size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first call only stores the flag
        AdTestSupport.idle(1000);
        assertTrue(adDialogs().isEmpty());
        // The default of true is returned only when nothing is stored, so false here proves the
        // first call wrote the flag.
        assertFalse(MmkvUtils.getBoolean("first_launch", true));

        EventBus.getDefault().post(new HotStartEvent());
        // Polls until both interstitials show and both show events carry their own ad ids.
        AdTestSupport.waitFor("both interstitials", () -> adDialogs().size() == 2
                && has(eventsSince(from), "cpnew_zhanx", "c_insert_new") && has(eventsSince(from), "cp_zhanx", "g_insert"));

        // A click on the GDT box is reported; its close mark closes it
        Dialog insert = adDialogs().stream().filter(d -> color(d) == AdBoxView.COLOR_GDT)
                .findFirst().orElseThrow(AssertionError::new);
        // The ad box is the first child of the dialog's content view, and its last child is the
        // close mark clicked below.
        AdBoxView box = (AdBoxView) ((ViewGroup) insert.findViewById(android.R.id.content)).getChildAt(0);
        box.performClick();
        assertTrue(has(eventsSince(from), "cp_dianj", "g_insert"));
        box.getChildAt(box.getChildCount() - 1).performClick();
        assertFalse(insert.isShowing());
        // Closing an interstitial must leave the home activity running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void configCallFailingShowsNothing() throws Exception {
        int from = MobclickAgent.getRecordedEvents().size();
        // With the server stopped the config call fails before any ad source is chosen.
        server.stop();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            EventBus.getDefault().post(new HotStartEvent());
            AdTestSupport.idle(2000);
            assertTrue(adDialogs().isEmpty());
            // Failures before a source was chosen are not reported as load failures
            assertEquals(List.of(), eventsSince(from));
            assertFalse(main.isFinishing());
        } finally {
            // In finally, so a failed assertion still leaves a running server for the next tests
            // and for stopServer.
            server = AdTestSupport.startServer();
        }
    }

    /** The shown dialogs holding an ad box (the home screen may show others). */
    private static List<Dialog> adDialogs() {
        // Dialogs shown earlier in the run stay in the shown list after dismissal, so isShowing
        // drops the closed ones; the cast assumes every shown dialog's content view is a
        // ViewGroup.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) instanceof AdBoxView)
                .collect(Collectors.toList());
    }

    /**
     * The casts assume the box's background is a plain ColorDrawable; anything else throws
     * ClassCastException.
     */
    private static int color(Dialog dialog) {
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return ((ColorDrawable) content.getChildAt(0).getBackground()).getColor();
    }
}
