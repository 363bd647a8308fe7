/*
 * Runs VideoAdFragment pages in Robolectric against the ad stub server from AdTestSupport, and
 * AdTestSupport.startApp restarts the app before each test. showPage attaches a page to a plain
 * FragmentActivity and records each value the page's callback reports in notShown. The tests then
 * wait with AdTestSupport.waitFor on the ad container, the error view or that list. Together they
 * cover a draw ad filling the page with a reported GDT failure, a hidden slot, an unknown slot
 * with retry, an ad page inside the server's video feed, and the ad view's own size.
 */
package com.melvetro.recipe.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.drarorix.business.AdTestSupport;
import com.melvetro.recipe.R;
import com.melvetro.recipe.base.FragmentContainerActivity;
import com.melvetro.stubads.AdBoxView;
import com.melvetro.stubserver.StubServer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.ScreenUtils;
import app.videodetail.VideoDetailListFragment;
import app.videodetail.VideoPagerAdapter;

/**
 * The draw ad in the video feed: a VideoAdFragment page (as VideoDetailListFragment creates it for
 * an ad entry) loads its slot through DrawAd and shows the ad full-screen; the feed from the stub
 * server holds such a page.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdFragmentTest {
    private static StubServer server;
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time. It collects
     * the ints the page's callback reports; the hidden-slot test shows that this is the page's
     * hashCode.
     */
    private final List<Integer> notShown = new ArrayList<>();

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

    /** The page for the slot, resumed in an activity as the pager hosts it. */
    private VideoAdFragment showPage(String slot) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoAdFragment page = VideoAdFragment.newInstance(slot, 3);
        page.setCallback(notShown::add);
        // commitNow adds and resumes the page before returning, so requireView works as soon as
        // showPage returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static ViewGroup adContainer(VideoAdFragment page) {
        return page.requireView().findViewById(R.id.video_ad_container);
    }

    private static View errorView(VideoAdFragment page) {
        // Relies on the error view being the second child of ball_loading_layout; a change in that
        // layout's child order breaks every check that uses it.
        return ((ViewGroup) page.requireView().findViewById(R.id.ball_loading_layout)).getChildAt(1);
    }

    @Test
    public void drawAdFillsThePageAndStaysOnReturn() throws Exception {
        // Counting the recorded events first means only the events recorded after this point are
        // searched below.
        int umeng = MobclickAgent.getRecordedEvents().size();
        VideoAdFragment page = showPage(AdTestSupport.DRAW);
        AdTestSupport.waitFor("the draw ad", () -> adContainer(page).getChildCount() == 1);
        assertTrue(adContainer(page).getChildAt(0) instanceof AdBoxView);
        assertEquals(View.VISIBLE, adContainer(page).getVisibility());
        // The slot's GDT source has no draw ads; its failure is reported, CSJ's ad shows
        List<String> recorded = MobclickAgent.getRecordedEvents();
        // The failure event must carry both the failure name and the GDT ad id; any earlier events
        // are cut off by subList.
        assertTrue(recorded.subList(umeng, recorded.size()).stream().anyMatch(e -> e.startsWith("event ad_load_fail ")
                && e.contains("fail_name=video_draw_shib") && e.contains("ad_id=g_draw")));

        // The pager selecting the page again keeps the one ad view
        View ad = adContainer(page).getChildAt(0);
        // Two calls stand for the pager selecting the page twice. Each call must leave the same
        // single AdBoxView in the container.
        page.startPlayback();
        page.startPlayback();
        assertEquals(1, adContainer(page).getChildCount());
        assertEquals(ad, adContainer(page).getChildAt(0));
        // A slot that shows its ad never calls the callback.
        assertTrue(notShown.isEmpty());
    }

    @Test
    public void slotWithoutAdRemovesThePageAndAFailedCallOffersRetry() throws Exception {
        VideoAdFragment hidden = showPage(AdTestSupport.HIDDEN);
        AdTestSupport.waitFor("notShowAd", () -> notShown.size() == 1);
        // The slot without an ad reports its page exactly once, identified by the page's hashCode.
        assertEquals(hidden.hashCode(), (int) notShown.get(0));

        // An unknown slot does not call the callback; it shows the error view instead, and
        // notShown stays at one entry through the retry.
        VideoAdFragment failed = showPage("no_such_slot");
        AdTestSupport.waitFor("the error view", () -> errorView(failed).getVisibility() == View.VISIBLE);
        assertEquals(0, adContainer(failed).getChildCount());
        // Retry loads again, and fails again
        errorView(failed).findViewById(R.id.tv_retry).performClick();
        // The retry hides the error view at once, before the new load fails and shows it again.
        assertEquals(View.GONE, errorView(failed).getVisibility());
        AdTestSupport.waitFor("the error view again", () -> errorView(failed).getVisibility() == View.VISIBLE);
        assertEquals(1, notShown.size());
    }

    @Test
    public void theVideoFeedFromTheServerHasADrawAdPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoDetailListFragment.launch(app, 1001L, false, "");
        // launch only records an intent on the application; the test builds
        // FragmentContainerActivity from it itself.
        FragmentActivity host = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewPager2 pager = host.findViewById(R.id.rcv_videos);
        VideoPagerAdapter adapter = (VideoPagerAdapter) pager.getAdapter();
        // The feed arrives from the server asynchronously, so the search below starts only after
        // an ad page is in the adapter's list.
        AdTestSupport.waitFor("the ad page", () -> adapter.getFragments().stream().anyMatch(f -> f instanceof VideoAdFragment));
        int at = 0;
        // Finds the index of the first ad page; the loop ends because the wait guarantees there is
        // one.
        while (!(adapter.getFragments().get(at) instanceof VideoAdFragment)) {
            at++;
        }
        VideoAdFragment page = (VideoAdFragment) adapter.getFragments().get(at);
        // Selecting the page without smooth scrolling lets the pager create its view. The wait
        // also checks getView, because the page may still have no view right after selection.
        pager.setCurrentItem(at, false);
        AdTestSupport.waitFor("the draw ad", () -> page.getView() != null && adContainer(page).getChildCount() == 1);
        assertTrue(adContainer(page).getChildAt(0) instanceof AdBoxView);
        host.finish();
    }

    @Test
    public void theDrawAdIsAsLargeAsTheScreen() throws Exception {
        VideoAdFragment page = showPage(AdTestSupport.DRAW);
        AdTestSupport.waitFor("the draw ad", () -> adContainer(page).getChildCount() == 1);
        // Its own size, the one it takes where its parent leaves the size open
        View ad = adContainer(page).getChildAt(0);
        // UNSPECIFIED used as a whole spec equals makeMeasureSpec(0, UNSPECIFIED), since both its
        // mode bits and its size are zero. The view therefore measures to its own preferred size,
        // which must be the full screen.
        ad.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(ScreenUtils.getScreenWidth(), ad.getMeasuredWidth());
        assertEquals(ScreenUtils.getScreenHeight(), ad.getMeasuredHeight());
    }
}
