/*
 * Opens RecipeDetailActivity the way a list does and checks it against the stub server and the
 * local stores. resetSingletons runs before each test and gives ApiClient, MmkvUtils, the
 * repositories and FoodBuyManager a fresh start. open fires RecipeDetailActivity.launcher.start
 * and builds the activity from the intent it sent. waitFor polls a condition between main-looper
 * idles, and await turns an RxJava Single into a plain value. The tests click the favourite and
 * shopping buttons and then poll FoodRepository and BuyFoodRepository until the stored state
 * matches the labels.
 */
package com.melvetro.recipe.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetro.recipe.R;
import com.melvetro.recipe.database.entity.FavFood;
import com.melvetro.recipe.main.entity.FoodListEntity;
import com.melvetro.recipe.module.shopping.FoodBuyManager;
import com.melvetro.stubserver.StubServer;

import java.lang.reflect.Field;
import java.net.URI;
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
import org.robolectric.android.controller.ActivityController;

import app.data.api.ApiConfig;
import app.database.dao.FoodRepository;
import app.net.ApiClient;
import app.shopping.dao.BuyFoodRepository;
import app.util.MmkvUtils;

import io.reactivex.Single;

/**
 * RecipeDetailActivity against the stub server: the detail by id with its materials and steps,
 * the favourite (FoodRepository) and the shopping list (FoodBuyManager), and the error state.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeDetailActivityTest {
    /**
     * Class-wide server, started before the first test and stopped after the last.
     */
    private static StubServer server;
    /**
     * The activity built by the latest open call, read by text and the assertions.
     */
    private RecipeDetailActivity activity;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(URI.create(ApiConfig.BASE_URL).getPort(), ApiConfig.HTTP_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** ApiClient, MmkvUtils' stores and the databases belong to the earlier test's app. */
    @Before
    public void resetSingletons() throws Exception {
        // The static is cleared before getInstance and init run, so the client is set up again
        // with the configured key.
        setStatic(ApiClient.class, "instance", null);
        ApiClient.getInstance().init(ApiConfig.HTTP_KEY);
        Field cache = MmkvUtils.class.getDeclaredField("storeCache");
        cache.setAccessible(true);
        ((HashMap<?, ?>) cache.get(null)).clear();
        // Only the instance statics are nulled here, not the database fields ShellTestSupport also
        // clears.
        setStatic(FoodRepository.class, "instance", null);
        setStatic(BuyFoodRepository.class, "instance", null);
        FoodBuyManager.Companion.getInstance().release();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is checked before each pass and the 20 ms sleep sits in the update clause.
        // Once 5 s have passed, the loop ends without checking the condition again.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // An exception thrown by the condition, including a failed await inside it, propagates
            // at once rather than being retried.
            if (condition.call()) {
                return;
            }
        }
        // Reached only when the deadline passed with the condition never true.
        fail("timed out waiting for " + what);
    }

    /** Lets the detail's own look-up of the stored favourite answer first. */
    private static void settle() throws InterruptedException {
        // A fixed 100 ms wall-clock pause followed by one idle runs whatever background work
        // posted in that time. Unlike waitFor, it checks nothing.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value of a query whose answer comes on the main thread; null for an empty result. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Single<T> query) throws Exception {
        // box[0] holds the value and box[1] the error. Either one ends the wait, and an error also
        // returns null, so it reads the same as an empty result.
        Object[] box = new Object[2];
        query.subscribe(value -> box[0] = value, error -> box[1] = error);
        waitFor("query", () -> box[0] != null || box[1] != null);
        return (T) box[0];
    }

    /** Opens the recipe as a list does: RecipeDetailActivity.start with the list's item. */
    private ActivityController<RecipeDetailActivity> open(long id, String name) {
        Application app = RuntimeEnvironment.getApplication();
        FoodListEntity.Item item = new FoodListEntity.Item();
        item.id = id;
        item.name = name;
        // This menuType is what the favourite test later expects to find stored as extra1.
        item.menuType = "1";
        RecipeDetailActivity.launcher.start(app, item, "");
        // Takes the intent that start just fired, so the activity is built exactly as the launcher
        // asks.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<RecipeDetailActivity> controller =
                Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup();
        activity = controller.get();
        return controller;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailShowsMaterialsAndStepsAndTogglesFavouriteAndShoppingList() throws Exception {
        open(1002, "宫保鸡丁");
        RecyclerView steps = activity.findViewById(R.id.rv_recipe_detail);
        waitFor("detail", () -> steps.getAdapter() != null);
        // For id 1002 the stub's detail has three steps, so the adapter holds a header row at
        // position 0 and the steps at 1 to 3.
        assertEquals(1 + 3, steps.getAdapter().getItemCount()); // the header, then 3 steps
        // A RecyclerView only makes holders for rows it has laid out. An 8000 px tall layout
        // brings all four rows in, so position 1 has a holder below.
        steps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        steps.layout(0, 0, 1080, 8000);
        assertEquals("宫保鸡丁", text(R.id.tv_detail_name));
        // The stub's recipe 1002 has 2 main and 4 auxiliary materials, one child view each.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_main_materials)).getChildCount());
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.ll_auxiliary_materials)).getChildCount());
        TextView firstStep = steps.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_step);
        // The first step's label reads 步骤1/3: step 1 of 3.
        assertEquals("步骤1/3", firstStep.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vg_detail_actions).getVisibility());

        // Favourite: stored with the list item's menuType, and removed again
        settle();
        assertEquals("收藏", text(R.id.tv_detail_favorite));
        activity.findViewById(R.id.tv_detail_favorite).performClick();
        waitFor("favourite", () -> "已收藏".equals(text(R.id.tv_detail_favorite)));
        // The label can change before the write lands, so the store is polled until the favourite
        // appears.
        waitFor("stored favourite", () -> await(FoodRepository.getInstance().getFavorite(1002)) != null);
        FavFood fav = await(FoodRepository.getInstance().getFavorite(1002));
        assertEquals("宫保鸡丁", fav.name);
        // extra1 carries the list item's menuType "1" that open set.
        assertEquals("1", fav.extra1);

        // Shopping list: the recipe's materials go in, and out again
        activity.findViewById(R.id.tv_detail_food_buy).performClick();
        // The label changes as soon as the click is handled, while the stored entry arrives later
        // and is polled for.
        assertEquals("已加入买菜清单", text(R.id.tv_detail_food_buy));
        waitFor("stored shopping entry", () -> BuyFoodRepository.getInstance().getById(1002) != null);
        activity.findViewById(R.id.tv_detail_food_buy).performClick();
        assertEquals("加入买菜清单", text(R.id.tv_detail_food_buy));
        waitFor("removed shopping entry", () -> BuyFoodRepository.getInstance().getById(1002) == null);

        activity.findViewById(R.id.tv_detail_favorite).performClick();
        // Un-favouriting flips the label at once. The delete is then polled until the look-up
        // returns null.
        assertEquals("收藏", text(R.id.tv_detail_favorite));
        waitFor("favourite removed", () -> await(FoodRepository.getInstance().getFavorite(1002)) == null);
    }

    @Test
    public void aReopenedRecipeShowsItsStoredStateAndIsInTheHistory() throws Exception {
        ActivityController<RecipeDetailActivity> first = open(1004, "白切鸡");
        waitFor("detail", () -> activity.findViewById(R.id.vg_detail_actions).getVisibility() == View.VISIBLE);
        settle();
        activity.findViewById(R.id.tv_detail_favorite).performClick();
        activity.findViewById(R.id.tv_detail_food_buy).performClick();
        waitFor("stored", () -> BuyFoodRepository.getInstance().getById(1004) != null);
        waitFor("stored favourite", () -> await(FoodRepository.getInstance().getFavorite(1004)) != null);
        // The first activity is destroyed before reopening, so the second instance can only know
        // the state from the stores.
        first.pause().stop().destroy();

        open(1004, "白切鸡");
        // Reopening must restore 已收藏 from the store and 已加入买菜清单 for the shopping list, with no
        // click.
        waitFor("stored favourite", () -> "已收藏".equals(text(R.id.tv_detail_favorite)));
        assertEquals("已加入买菜清单", text(R.id.tv_detail_food_buy));
        // firstOrError takes the first history emission as a Single. It errors if the stream
        // completes empty, and await then gives null.
        assertNotNull(await(FoodRepository.getInstance().getHistory(1004).firstOrError()));
    }

    @Test
    public void anUnknownIdShowsTheErrorStateWithoutActions() throws Exception {
        // The stub server serves no detail for this id.
        open(987654321L, "");
        ViewGroup loading = activity.findViewById(R.id.detail_loading);
        // The error view is taken as the second child of detail_loading, so the test depends on
        // that child order.
        View error = loading.getChildAt(1);
        waitFor("error state", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.vg_detail_actions).getVisibility());
        // No detail arrived, so the step list never got an adapter.
        assertNull(((RecyclerView) activity.findViewById(R.id.rv_recipe_detail)).getAdapter());
        assertEquals("菜谱详情", text(R.id.tv_page_title));
        // A tap does nothing without a detail
        activity.findViewById(R.id.tv_detail_favorite).performClick();
        // The favourite count stays 0, showing that the tap stored nothing.
        assertEquals(0, (int) await(FoodRepository.getInstance().observeFavCount()));
    }
}
