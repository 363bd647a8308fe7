/*
 * Drives ClassifyFragment inside a real MainActivity under Robolectric, against a StubServer that
 * is started once for the whole class. Before each test, process-wide singletons are reset by
 * reflection. The test then opens the classify tab and calls waitFor, which idles the main looper
 * between checks until the network results reach the views. page and layOut measure and lay out
 * views at a fixed size, so that RecyclerView and ViewPager2 bind the view holders that
 * findViewHolderForAdapterPosition returns. groups flattens a page's adapter data into strings, so
 * a whole page can be checked with one assertion.
 */
package app.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.melvetro.recipe.MainActivity;
import com.melvetro.recipe.R;
import com.melvetro.recipe.main.entity.CatalogDetailChildEntity;
import com.melvetro.recipe.search.SearchActivity;
import com.melvetro.stubserver.StubServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.api.ApiConfig;
import app.database.dao.FoodRepository;
import app.database.dao.SearchWordRepository;
import app.net.ApiClient;
import app.ui.list.adapter.CatalogDetailChildAdapter;
import app.ui.list.tab.NoDataType;
import app.util.MmkvUtils;

/**
 * ClassifyFragment in its tab of MainActivity, against the stub server: the catalogs, the pages of
 * sub-categories, a tap on one opening SearchActivity with its sortId, and the error state.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassifyFragmentTest {
    /**
     * Shared by every test in the class; created in startServer before the first test and stopped
     * in stopServer after the last.
     */
    private static StubServer server;
    /**
     * Assigned only by openClassifyTab, so every helper that reads views through it needs that
     * call first.
     */
    private Activity main;

    @BeforeClass
    public static void startServer() {
        // Listens on the port that the app's base URL already names and uses the app's key, so the
        // unchanged client reaches it and can read its answers.
        server = StubServer.start(URI.create(ApiConfig.BASE_URL).getPort(), ApiConfig.HTTP_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** ApiClient, MmkvUtils' stores and the databases belong to the earlier test's app. */
    @Before
    public void resetSingletons() throws Exception {
        // Reinstalls the client with the matching key, undoing a test that installed a different
        // one.
        initClient(ApiConfig.HTTP_KEY);
        // Emptying the static store cache makes MmkvUtils open its stores again for this test's
        // application, instead of returning stores opened for the previous one.
        Field cache = MmkvUtils.class.getDeclaredField("storeCache");
        cache.setAccessible(true);
        ((HashMap<?, ?>) cache.get(null)).clear();
        // With the singleton fields nulled, the next getInstance call builds fresh repositories.
        setStatic(FoodRepository.class, "instance", null);
        setStatic(SearchWordRepository.class, "instance", null);
    }

    /**
     * The singleton is nulled first so that getInstance constructs a new client, which init then
     * configures with the given key; the error test uses this to install a key the server cannot
     * read.
     */
    private static void initClient(String key) throws Exception {
        setStatic(ApiClient.class, "instance", null);
        ApiClient.getInstance().init(key);
    }

    /**
     * Writes a static field whatever its access modifier; a wrong name throws
     * NoSuchFieldException, which fails the test.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Polls every 20 ms for up to 5 seconds. Idling the main looper on each round runs the
     * callbacks posted to the main thread, such as delivered responses, and the real sleep gives
     * background threads time to work. On timeout it fails with the given description.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** MainActivity with its classify tab tapped. */
    private void openClassifyTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab view is found by its tag, NoDataType.CLASSIFY, and clicked as a user would click
        // it.
        main.findViewById(R.id.home_tab_layout).findViewWithTag(NoDataType.CLASSIFY).performClick();
        // Runs the pending fragment transaction, so the fragment's views exist before any wait
        // begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int catalogCount() {
        RecyclerView catalogs = main.findViewById(R.id.rv_catalog);
        // Answers 0 while the list or its adapter is still missing, so waitFor can poll from
        // before the data arrives.
        return catalogs == null || catalogs.getAdapter() == null ? 0 : catalogs.getAdapter().getItemCount();
    }

    /** The page of the pager at position, laid out, as the list of its groups. */
    private RecyclerView page(int position) {
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0. Laying out the pager
        // binds the page holders, and the page's own groups list needs a separate layout for the
        // same reason.
        ViewPager2 pager = main.findViewById(R.id.vg_catalog_detail);
        layOut(pager);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView groups = pages.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.rv_catalog_detail_item);
        layOut(groups);
        return groups;
    }

    private static void layOut(View view) {
        // Exact specs of 720 by 4000 pixels, tall enough for every row in these tests to be bound
        // without scrolling.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 4000);
    }

    private static List<String> groups(RecyclerView page) {
        List<String> out = new ArrayList<>();
        for (CatalogDetailChildEntity group : ((CatalogDetailChildAdapter) page.getAdapter()).getData()) {
            // Each group becomes its title (empty when null), a colon, then each item name after a
            // space: 中式 with 川菜 and 粤菜 gives "中式: 川菜 粤菜", and an untitled group with no items
            // gives ":".
            StringBuilder names = new StringBuilder(group.title == null ? "" : group.title).append(':');
            for (CatalogDetailChildEntity.Item item : group.list) {
                names.append(' ').append(item.name);
            }
            out.add(names.toString());
        }
        return out;
    }

    @Test
    public void tappingASubCategoryOpensTheSearchOfItsSortId() throws Exception {
        openClassifyTab();
        // The stub data holds three top-level catalogs.
        waitFor("catalogs", () -> catalogCount() == 3);
        RecyclerView page = page(0);
        // 中式 and 西式 have their own groups; 日式, with one child, goes into the last, untitled one
        assertEquals("[中式: 川菜 粤菜 家常菜, 西式: 意面 沙拉, : 寿司]", groups(page).toString());

        // The first group's child list has its own adapter and must be laid out before its holders
        // exist.
        RecyclerView chinese = page.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.rv_catalog_detail_child_item);
        layOut(chinese);
        TextView sichuan = chinese.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        assertEquals("川菜", sichuan.getText().toString());
        sichuan.performClick();

        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records started activities instead of launching them; this is the intent the
        // click sent.
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search it opens lists category 111, 川菜: 宫保鸡丁 and 麻婆豆腐 (video and pictures)
        Activity opened = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        assertEquals("川菜", ((EditText) opened.findViewById(R.id.et_search)).getText().toString());
        waitFor("category recipes", () -> {
            RecyclerView list = opened.findViewById(R.id.rv_food_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        });
    }

    @Test
    public void aTappedCategoryTurnsThePagerToItsGroups() throws Exception {
        openClassifyTab();
        waitFor("catalogs", () -> catalogCount() == 3);
        RecyclerView catalogs = main.findViewById(R.id.rv_catalog);
        layOut(catalogs);
        // The catalog list is laid out first so that the holder at position 2, the third catalog,
        // exists to be clicked.
        catalogs.findViewHolderForAdapterPosition(2).itemView.performClick();
        ViewPager2 pager = main.findViewById(R.id.vg_catalog_detail);
        assertEquals(2, pager.getCurrentItem());
        // 烘焙 has no children and is left out; the last group stays, empty
        assertEquals("[一日三餐: 早餐 午餐 晚餐, 特色: 快手菜 减脂餐 甜品, :]", groups(page(2)).toString());

        // The search bar above the catalogs also starts SearchActivity.
        main.findViewById(R.id.vg_search).performClick();
        Intent search = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void aFailedLoadShowsTheErrorStateAndItsRetryLoadsAgain() throws Exception {
        // The server can't read requests made with another key
        initClient("fedcba9876543210");
        openClassifyTab();
        ViewGroup loading = main.findViewById(R.id.classify_loading);
        // The loading container's second child is its error view, which becomes visible once the
        // unreadable answer fails to load.
        waitFor("error state", () -> loading.getChildAt(1).getVisibility() == View.VISIBLE);
        // No adapter is ever set on the catalog list when the load fails.
        assertNull(((RecyclerView) main.findViewById(R.id.rv_catalog)).getAdapter());

        // The matching key goes back in before the retry, so that the second request succeeds.
        initClient(ApiConfig.HTTP_KEY);
        loading.getChildAt(1).findViewById(R.id.tv_retry).performClick();
        waitFor("catalogs", () -> catalogCount() == 3);
        // Once the catalogs arrive, the error view is hidden again.
        assertTrue(loading.getChildAt(1).getVisibility() != View.VISIBLE);
    }
}
