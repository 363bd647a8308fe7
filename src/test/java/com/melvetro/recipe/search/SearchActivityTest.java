/*
 * Runs SearchActivity against a stub server on the port of ApiConfig.BASE_URL and checks which
 * panels show and how many rows the lists hold while words are typed, searched and cleared. Before
 * every test the API client, the key-value store cache and the search-word repository are reset
 * through reflection so they are rebuilt on that test's application. The activity is built from
 * the Intent that SearchActivity.Companion.start produces, and waitFor idles the main looper until
 * server replies and database writes show in the views. Row counts include ad rows and the
 * load-more footer, so the expected numbers depend on the stub server's data.
 */
package com.melvetro.recipe.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetro.recipe.R;
import com.melvetro.stubserver.StubServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.data.api.ApiConfig;
import app.database.dao.SearchWordRepository;
import app.net.ApiClient;
import app.util.MmkvUtils;

/**
 * SearchActivity against the stub server: hot words, a search listed by FoodListFragment with
 * paging, the search history and its clearing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Started once for the class and stopped after all its tests.
     */
    private static StubServer server;
    /**
     * Set by open; visibility, count and searchBox read from it.
     */
    private SearchActivity activity;

    @BeforeClass
    public static void startServer() {
        // Listens on the port and key of the app's API config, so the app's requests reach it
        // without change.
        server = StubServer.start(URI.create(ApiConfig.BASE_URL).getPort(), ApiConfig.HTTP_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** ApiClient, MmkvUtils' stores and the search-word database belong to the earlier test's app. */
    @Before
    public void resetSingletons() throws Exception {
        // A new ApiClient must be created and then initialised with the key before any request.
        setStatic(ApiClient.class, "instance", null);
        ApiClient.getInstance().init(ApiConfig.HTTP_KEY);
        Field cache = MmkvUtils.class.getDeclaredField("storeCache");
        cache.setAccessible(true);
        ((HashMap<?, ?>) cache.get(null)).clear();
        setStatic(SearchWordRepository.class, "instance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Each turn runs the due main-looper tasks, then checks the condition, sleeping 20 ms of real
     * time between turns; fails naming what after 5 s.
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

    /** Opens the search as the classify and home search bars do (application context). */
    private SearchActivity open(String word, String sortId) {
        Application app = RuntimeEnvironment.getApplication();
        // Started from the application context, and the Intent it sends is captured and replayed
        // into Robolectric's activity builder.
        SearchActivity.Companion.start(app, word, sortId, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private int count(int id) {
        RecyclerView list = activity.findViewById(id);
        // 0 when the list or its adapter does not exist yet, so waits can poll before the list is
        // set up.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private EditText searchBox() {
        return activity.findViewById(R.id.et_search);
    }

    @Test
    public void aSearchListsPagesAndGoesIntoTheHistoryUntilCleared() throws Exception {
        open("", "");
        // 8 hot words come from the stub server; the history panel stays hidden while there is
        // none.
        waitFor("hot words", () -> count(R.id.rv_hot_words) == 8 && visibility(R.id.vg_hot_words) == View.VISIBLE);
        assertEquals(View.VISIBLE, visibility(R.id.vg_search_home));
        assertEquals(View.GONE, visibility(R.id.vg_search_history));

        // "菜" matches 16 recipes: a full first page of 10 and an ad row, the rest (and an ad row)
        // when the list is scrolled to its end
        searchBox().setText("菜");
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.fl_search_result));
        assertEquals(View.GONE, visibility(R.id.vg_search_home));
        // 10 recipes, an ad row and the footer.
        waitFor("first page", () -> count(R.id.rv_food_list) == 11 + 1); // + the load-more footer
        RecyclerView results = activity.findViewById(R.id.rv_food_list);
        results.smoothScrollToPosition(results.getAdapter().getItemCount() - 1);
        // Two seconds of looper time let the smooth scroll finish and trigger the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 16 recipes plus 2 ad rows plus the footer.
        waitFor("second page", () -> count(R.id.rv_food_list) == 18 + 1);

        waitFor("history", () -> count(R.id.rv_search_history) == 1);
        RecyclerView history = activity.findViewById(R.id.rv_search_history);
        // Measure and layout create view holders; without them findViewHolderForAdapterPosition
        // returns null.
        history.measure(0, 0);
        history.layout(0, 0, 1000, 1000);
        assertEquals("菜", ((TextView) history.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_content)).getText().toString());

        // Clearing the box goes back to the hot words and the history; a hot word searches itself
        searchBox().setText("");
        // The home panel shows at once when the box is emptied, without waiting.
        assertEquals(View.VISIBLE, visibility(R.id.vg_search_home));
        RecyclerView hot = activity.findViewById(R.id.rv_hot_words);
        hot.measure(0, 0);
        hot.layout(0, 0, 1000, 1000);
        View hotWord = hot.findViewHolderForAdapterPosition(0).itemView;
        String word = ((TextView) hotWord.findViewById(R.id.tv_content)).getText().toString();
        hotWord.performClick();
        assertEquals(word, searchBox().getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.fl_search_result));
        // "菜" plus the hot word just searched.
        waitFor("both words in the history", () -> count(R.id.rv_search_history) == 2);

        activity.findViewById(R.id.tv_clear_history).performClick();
        waitFor("history cleared", () -> visibility(R.id.vg_search_history) == View.GONE);
        assertEquals(0, count(R.id.rv_search_history));
    }

    @Test
    public void typingSuggestsKnownWordsAndAnEmptySearchIsRefused() throws Exception {
        open("", "");
        waitFor("hot words", () -> count(R.id.rv_hot_words) == 8);

        searchBox().setText("鸡"); // 鸡蛋, 鸡翅
        assertEquals(View.VISIBLE, visibility(R.id.rv_search_suggest));
        // Only the two known words starting with "鸡" are suggested.
        assertEquals(2, count(R.id.rv_search_suggest));
        searchBox().setText("鸡xyz"); // no known word: the home panel again
        assertEquals(View.VISIBLE, visibility(R.id.vg_search_home));

        // A blank word is refused: a toast asks for input and no result panel shows.
        searchBox().setText("  ");
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入菜名或食材", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(R.id.fl_search_result));
    }

    @Test
    public void aWordWithoutRecipesShowsTheEmptyStateWhoseActionGoesBack() throws Exception {
        // The word passed to start fills the box and is searched at once.
        open("xyz", "");
        assertEquals("xyz", searchBox().getText().toString());
        waitFor("empty state", () -> visibility(R.id.vg_no_data) == View.VISIBLE);
        activity.findViewById(R.id.tv_nodata_action).performClick();
        // The empty state's action clears the box and returns to the home panel.
        assertEquals("", searchBox().getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.vg_search_home));
    }

    @Test
    public void aCategoryListsItsRecipesWithoutEnteringTheHistory() throws Exception {
        // 113 家常菜, as the classify tab opens it
        open("家常菜", "113");
        // 7 recipes and an ad row for category 113.
        waitFor("category recipes", () -> count(R.id.rv_food_list) == 7 + 1); // and an ad row
        Thread.sleep(200); // a saved word would have reached the history by now
        // Runs whatever the wait has posted before the history is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(R.id.rv_search_history));
        assertEquals(View.GONE, visibility(R.id.vg_search_history));
    }
}
