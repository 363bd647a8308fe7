/*
 * Checks the feed ad rows of the lists against the stub server's ad slots and event log.
 * startServer adds two slots to the server's ads array once per class. Before each test,
 * AdTestSupport.startApp runs and a bare Activity is built to host the lists. showList fills a
 * RecommendAdapter with ad rows in a two-column staggered grid, adBox reads the ad view a row
 * holds, and sent looks for an event the server recorded. Umeng events are compared against a
 * count taken before each test's list, so only this test's records are read.
 */
package com.melvetro.recipe.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drarorix.business.AdTestSupport;
import com.drarorix.business.CsjAdLoader;
import com.drarorix.business.GdtAdLoader;
import com.drarorix.business.helper.BusMMKVHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvetro.recipe.R;
import com.melvetro.recipe.main.entity.FeedAdEntity;
import com.melvetro.recipe.main.entity.FoodListEntity;
import com.melvetro.recipe.search.SearchActivity;
import com.melvetro.recipe.widget.NoConfusedStaggeredGridLayoutManager;
import com.melvetro.stubads.AdBoxView;
import com.melvetro.stubserver.StubServer;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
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

import app.config.AppConfig;
import app.ui.list.adapter.RecommendAdapter;

/**
 * The feed ad in lists: RecommendAdapter binds an ad row through ExpressAdHelper.dealItem and
 * loadItemAd (ExpressAd on the slot named by the row's location). Shows and clicks are also sent
 * to the stub server's api/app/event. A search result list shows the ad row the server puts in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressAdHelperTest {
    /**
     * Class-wide server, started through AdTestSupport and stopped after the last test.
     */
    private static StubServer server;
    /**
     * The bare host activity built before each test.
     */
    private Activity activity;
    /**
     * The adapter showList made last, read for row data and the row count.
     */
    private RecommendAdapter adapter;

    /** Two more feed slots: one GDT source; a source of an advertiser the feed ad does not load, then CSJ. */
    private static final String GDT_FEED = "gdt_feed";
    private static final String OTHER_FEED = "other_feed";
    /**
     * Each slot is shown, with a 3000 requestTime and its sources in content. OTHER_FEED's sources
     * are tried in order: the baidu one fails and the bytedance one, c_feed, is shown instead.
     */
    private static final String SLOTS = "[{\"ad_name\":\"" + GDT_FEED + "\",\"is_show\":true,\"requestTime\":3000,"
            + "\"content\":[{\"ad_id\":\"g_feed\",\"advertiser\":\"tencent\"}]},"
            + "{\"ad_name\":\"" + OTHER_FEED + "\",\"is_show\":true,\"requestTime\":3000,"
            + "\"content\":[{\"ad_id\":\"b_feed\",\"advertiser\":\"baidu\"},{\"ad_id\":\"c_feed\",\"advertiser\":\"bytedance\"}]}]";

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdTestSupport.startServer();
        // The slots are appended in place to the server's existing ads array, after
        // AdTestSupport's own, and are seen by every test.
        Field ads = StubServer.class.getDeclaredField("ads");
        ads.setAccessible(true);
        ((JsonArray) ads.get(server)).addAll(JsonParser.parseString(SLOTS).getAsJsonArray());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() throws Exception {
        AdTestSupport.startApp();
        // The plain Activity is only a window for the lists.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A list of the given ad rows, set up as FoodListFragment sets up its list. */
    private RecyclerView showList(String... locations) {
        List<FoodListEntity.Item> items = new ArrayList<>();
        for (String location : locations) {
            FoodListEntity.Item item = new FoodListEntity.Item();
            // An ad row carries no recipe, only the content type and the slot name in location.
            item.contentType = AppConfig.CONTENT_TYPE_AD;
            item.location = location;
            items.add(item);
        }
        adapter = new RecommendAdapter(activity, null, "", items, "home");
        RecyclerView list = new RecyclerView(activity);
        // Two columns, scrolling vertically.
        list.setLayoutManager(new NoConfusedStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // With no item animator, removed rows leave the layout without animation frames the waits
        // would have to outlast.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        // -1 is MATCH_PARENT. Attaching the list to the window is what lays it out and binds its
        // rows.
        activity.setContentView(list, new ViewGroup.LayoutParams(-1, -1));
        return list;
    }

    private View adBox(RecyclerView list, int row) {
        // findViewByPosition is null for rows not laid out, and such rows give null here.
        View cell = list.getLayoutManager().findViewByPosition(row);
        ViewGroup container = cell == null ? null : cell.findViewById(R.id.ad_item_container);
        // Only a container holding exactly one child counts, so an empty or placeholder-filled
        // container reads as no ad.
        return container != null && container.getChildCount() == 1 ? container.getChildAt(0) : null;
    }

    private static boolean sent(String api, String adId) {
        // An event counts only when its api, ad_id and event_name all match, with the event name
        // always AdTestSupport.FEED.
        for (JsonObject event : server.events()) {
            if (api.equals(event.get("api").getAsString()) && adId.equals(event.get("ad_id").getAsString())
                    && AdTestSupport.FEED.equals(event.get("event_name").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void adRowShowsTheFeedAdAndReportsShowAndClick() throws Exception {
        // Snapshot of the Umeng record count, so subList below reads only the events this test
        // produces.
        int umeng = MobclickAgent.getRecordedEvents().size();
        RecyclerView list = showList(AdTestSupport.FEED);
        AdTestSupport.waitFor("the ad in its row", () -> adBox(list, 0) instanceof AdBoxView);
        FeedAdEntity entity = adapter.getItem(0).feedAdEntity;
        assertEquals(entity.adView, adBox(list, 0));
        assertEquals(FeedAdEntity.LOAD_AD_SUCCESS, entity.status);

        // The slot's Kuaishou source fails (SDK not initialised, asked for the next start), CSJ shows
        List<String> recorded = MobclickAgent.getRecordedEvents().subList(umeng, MobclickAgent.getRecordedEvents().size());
        // The Umeng failure record must carry the slot's fail name and err_code -555.
        assertTrue(recorded.toString(), recorded.stream().anyMatch(e -> e.startsWith("event ad_load_fail ")
                && e.contains("fail_name=home_feed_shib") && e.contains("err_code=-555")));
        // The failure leaves can_init_kwsdk set in the default MMKV store.
        assertTrue(BusMMKVHelper.getDefaultMMKV().getBoolean("can_init_kwsdk", false));
        AdTestSupport.waitFor("the show statistics", () -> sent("ad_show", "c_feed"));

        // A click on the ad box must be reported both to the stub server's event api and to Umeng
        // as home_feed_dianj.
        adBox(list, 0).performClick();
        AdTestSupport.waitFor("the click statistics", () -> sent("ad_click", "c_feed"));
        assertTrue(MobclickAgent.getRecordedEvents().stream().anyMatch(e -> e.startsWith("event home_feed_dianj ")));
    }

    @Test
    public void aSearchResultListShowsTheFeedAdTheServerPlacesInIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity.Companion.start(app, "菜", "", false);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView results = search.findViewById(R.id.rv_food_list);
        // More than one row means the search results have arrived, not just an initial row.
        AdTestSupport.waitFor("the results", () -> results.getAdapter() != null && results.getAdapter().getItemCount() > 1);
        List<FoodListEntity.Item> rows = ((RecommendAdapter) results.getAdapter()).getData();
        int ad = 0;
        // Finds the first ad row. If the results hold none, get throws IndexOutOfBoundsException
        // and the test errors.
        while (!rows.get(ad).isAd()) {
            ad++;
        }
        // The lambda needs an effectively final copy of the index that the loop changed.
        int row = ad;
        // Scrolling brings the ad row into the layout, because adBox can only read rows that are
        // laid out.
        results.scrollToPosition(row);
        AdTestSupport.waitFor("the ad in its row", () -> adBox(results, row) instanceof AdBoxView);
    }

    @Test
    public void closedAdAndSlotWithoutAdRemoveTheirRows() throws Exception {
        // Three rows: the feed slot, the hidden slot and a slot the server does not know.
        RecyclerView list = showList(AdTestSupport.FEED, AdTestSupport.HIDDEN, "no_such_slot");
        // Dropping the hidden slot's row leaves 2, with the feed ad first and the unknown slot's
        // row second.
        AdTestSupport.waitFor("the hidden slot's row removed and the ad shown",
                () -> adapter.getItemCount() == 2 && adBox(list, 0) instanceof AdBoxView);
        // A failed config call leaves its row with the placeholder
        FeedAdEntity failed = adapter.getItem(1).feedAdEntity;
        // The unknown slot's row, now at position 1, stays in the list marked LOAD_AD_FAILED.
        AdTestSupport.waitFor("the failed row", () -> failed.status == FeedAdEntity.LOAD_AD_FAILED);

        // The close mark is the box's last child
        AdBoxView box = (AdBoxView) adBox(list, 0);
        box.getChildAt(box.getChildCount() - 1).performClick();
        // Closing removes the ad's row, so the one row left is the unknown slot's.
        AdTestSupport.waitFor("the closed row removed", () -> adapter.getItemCount() == 1);
        assertEquals("no_such_slot", adapter.getItem(0).location);
    }

    @Test
    public void dealItemMovesThroughTheRowStates() {
        FrameLayout parent = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        // The parent holds the container at zero height, so the height dealItem sets can be read
        // back.
        parent.addView(container, new ViewGroup.LayoutParams(-1, 0));
        FeedAdEntity entity = new FeedAdEntity();
        entity.adName = "a";
        entity.uniqueMark = 7;
        assertTrue(ExpressAdHelper.Companion.dealItem(parent, container, entity));
        // A fresh entity tags the container with adName followed by uniqueMark: "a" and 7 give
        // "a7".
        assertEquals("a7", container.getTag());

        entity.status = FeedAdEntity.LOAD_AD_SUCCESS_WITHOUT_RENDER;
        entity.adView = new View(activity);
        entity.adHeight = 300;
        // A loaded but unrendered ad is put into the container at its adHeight of 300, and the
        // status moves on to LOAD_AD_SUCCESS.
        assertFalse(ExpressAdHelper.Companion.dealItem(parent, container, entity));
        assertEquals(FeedAdEntity.LOAD_AD_SUCCESS, entity.status);
        assertEquals(entity.adView, container.getChildAt(0));
        assertEquals(300, container.getLayoutParams().height);
        // A second call on a shown ad returns true and moves the status to
        // LOAD_AD_SUCCESS_UPDATING.
        assertTrue(ExpressAdHelper.Companion.dealItem(parent, container, entity));
        assertEquals(FeedAdEntity.LOAD_AD_SUCCESS_UPDATING, entity.status);
        entity.status = FeedAdEntity.LOAD_AD_SUCCESS_UPDATE_FAIL;
        // LOAD_AD_SUCCESS_UPDATE_FAIL is handled the same way and also moves to updating.
        assertTrue(ExpressAdHelper.Companion.dealItem(parent, container, entity));
        assertEquals(FeedAdEntity.LOAD_AD_SUCCESS_UPDATING, entity.status);
        // Still one child: the updates did not add the ad view a second time.
        assertEquals(1, container.getChildCount());

        entity.status = FeedAdEntity.LOAD_AD_CLOSED;
        entity.closed = 1;
        // A closed ad empties the container and hides the parent, so the row takes no space.
        assertFalse(ExpressAdHelper.Companion.dealItem(parent, container, entity));
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, parent.getVisibility());
    }

    @Test
    public void aSourceOfAnAdvertiserNotLoadedHereMovesOnToTheNext() throws Exception {
        int umeng = MobclickAgent.getRecordedEvents().size();
        // OTHER_FEED's first source belongs to an advertiser the feed ad does not load, so it
        // fails and the bytedance source is shown.
        RecyclerView list = showList(OTHER_FEED);
        AdTestSupport.waitFor("the CSJ ad in its row", () -> adBox(list, 0) instanceof AdBoxView);
        List<String> recorded = MobclickAgent.getRecordedEvents().subList(umeng, MobclickAgent.getRecordedEvents().size());
        // The skipped source is recorded with the slot's name plus _shib and err_code -1.
        assertTrue(recorded.toString(), recorded.stream().anyMatch(e -> e.startsWith("event ad_load_fail ")
                && e.contains("fail_name=" + OTHER_FEED + "_shib") && e.contains("err_code=-1")));
    }

    @Test
    public void shownAdsLeavingTheWindowTakeTheirScrollListenersAlong() throws Exception {
        // One row from AdTestSupport's feed slot and one from the GDT slot, so each loader's map
        // gets an entry.
        RecyclerView list = showList(AdTestSupport.FEED, GDT_FEED);
        AdTestSupport.waitFor("both ads in their rows",
                () -> adBox(list, 0) instanceof AdBoxView && adBox(list, 1) instanceof AdBoxView);
        // The listener maps are keyed by the ad box's parent, the row's ad container.
        View csj = (View) adBox(list, 0).getParent();
        View gdt = (View) adBox(list, 1).getParent();
        assertTrue(CsjAdLoader.getInstance().onScrollChangedListenerMap.containsKey(csj));
        assertTrue(GdtAdLoader.getInstance().onScrollChangedListenerMap.containsKey(gdt));

        // The list leaves the screen
        activity.setContentView(new FrameLayout(activity));
        // Detaching must remove both keys from the loaders' listener maps.
        assertFalse(CsjAdLoader.getInstance().onScrollChangedListenerMap.containsKey(csj));
        assertFalse(GdtAdLoader.getInstance().onScrollChangedListenerMap.containsKey(gdt));
    }
}
