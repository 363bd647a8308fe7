/*
 * Builds the favourites page inside a bare FragmentActivity under Robolectric, turns it to the
 * shopping list, and drives it through taps on its tabs, rows and dialogs. Recipes are stored
 * through FoodBuyManager before the page opens, and the tests wait with idleUntil for the lists to
 * be loaded from the repository. find, row and confirmDialog locate views by their visible text
 * and press the confirm button of the latest dialog, so assertions depend on the exact strings
 * shown. The last test bypasses the page and binds the two list adapters directly, checking that a
 * row hidden for an empty item shows again when the same holder is rebound to data.
 */
package com.melvetro.recipe.module.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.melvetro.recipe.MainActivity;
import com.melvetro.recipe.R;
import com.melvetro.recipe.ShellTestSupport;
import com.melvetro.recipe.detail.RecipeDetailEntity;
import com.melvetro.recipe.module.shopping.food.BuyFoodNameBean;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.base.recycler.BaseViewHolder2;
import app.database.dao.FoodRepository;
import app.database.entity.BuyFood;
import app.main.fragment.FavoritesFragment;
import app.shopping.adapter.BuyCartByFoodAdapter;
import app.shopping.dao.BuyFoodRepository;
import app.util.JsonUtils;
import shop.cart.recipe.BuyCartByRecipeAdapter;
import shop.cart.recipe.BuyCartByRecipeBean;

/**
 * The shopping list page (FoodBuyFragment) on its tab of the favourites page: the two tabs,
 * ticking an ingredient, removing recipes, clearing the list, and the no-data view.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodBuyFragmentTest {
    /**
     * Set by openShoppingList, and directly by the adapter test, which never fills favorites.
     */
    private FragmentActivity host;
    private FavoritesFragment favorites;

    /**
     * Runs before every test, so each test gets repositories built on its own application;
     * FoodBuyManager is not reset here but released in addRecipe.
     */
    @Before
    public void newRepositories() throws Exception {
        // The singletons keep the databases of the first test's application
        for (Class<?> cls : new Class<?>[] {BuyFoodRepository.class, FoodRepository.class}) {
            Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            // A null instance makes the next getInstance build a new repository.
            instance.set(null, null);
        }
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Advances the main looper's clock 20 ms per turn so delayed posts run, sleeps 10 ms of
        // real time so background database work can finish, and fails with "timed out" after 5 s.
        for (long end = System.nanoTime() + 5_000_000_000L; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void addRecipe(long id, String detail) {
        // Released before every add, as FoodBuyManagerTest does for a newly opened recipe page;
        // the JSON is parsed into the detail the manager stores.
        FoodBuyManager.Companion.getInstance().release();
        FoodBuyManager.Companion.getInstance().addRecipeToFoodBuy(id,
                JsonUtils.fromJson(detail, RecipeDetailEntity.Detail.class));
    }

    /** The favourites page in its host, turned to its third tab, "买菜清单". */
    private View openShoppingList() throws InterruptedException {
        // A plain FragmentActivity hosts the favourites fragment in its content view.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        favorites = new FavoritesFragment();
        // commitNow attaches the fragment at once so its view exists before the wait below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, favorites).commitNow();
        // Waits until the tab text is shown, since isShown is false until the page is laid out and
        // visible.
        idleUntil(() -> find(favorites.getView(), "买菜清单") != null);
        find(favorites.getView(), "买菜清单").performClick();
        ViewPager2 pager = favorites.getView().findViewById(R.id.vp_favorites);
        // The tab click alone must already select page index 2.
        assertEquals(2, pager.getCurrentItem());
        // Robolectric does not run the pager's swipe animation: end it at once
        pager.setCurrentItem(2, false);
        // Waits until the pager has created the shopping list fragment and its view.
        idleUntil(() -> shoppingList() != null && shoppingList().getView() != null);
        return shoppingList().getView();
    }

    private FoodBuyFragment shoppingList() {
        // Searches only the host activity's own fragment manager, not child managers, and returns
        // the first FoodBuyFragment found or null.
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FoodBuyFragment) {
                return (FoodBuyFragment) fragment;
            }
        }
        return null;
    }

    /** The view under root showing exactly this text, or null. */
    private static View find(View root, String text) {
        // Depth-first; the text must match in full and the view must be shown, so "1个" never
        // matches the row showing "1个、2个" and hidden views are skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (item view) that holds the text. */
    private static View row(RecyclerView list, String text) {
        // Climbs from the matching text view to the direct child of list, which is the row item;
        // null when no shown view under list has the text.
        View view = find(list, text);
        while (view != null && view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void confirmDialog(String message) {
        // Uses the most recently created dialog and checks its message before pressing confirm, so
        // a wrong dialog fails here.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
    }

    @Test
    public void showsBothTabsTicksAnIngredientAndRemovesRecipes() throws Exception {
        // The egg is "2个" here and "1个" in the next recipe, so the ingredient tab merges it into
        // one row "1个、2个" while the tomato keeps its own row.
        addRecipe(1, "{\"name\":\"番茄炒蛋\",\"mainMaterials\":[{\"n\":\"鸡蛋\",\"c\":\"2个\"},{\"n\":\"番茄\",\"c\":\"1个\"}]}");
        // The list is ordered by the time a recipe was added: keep the two apart
        Thread.sleep(5);
        addRecipe(2, "{\"name\":\"蛋花汤\",\"mainMaterials\":[{\"n\":\"鸡蛋\",\"c\":\"1个\"}]}");
        View page = openShoppingList();
        RecyclerView byRecipe = page.findViewById(R.id.rcvRecipeList);
        RecyclerView byFood = page.findViewById(R.id.rcvFoodList);
        idleUntil(() -> row(byRecipe, "蛋花汤") != null && row(byRecipe, "番茄炒蛋") != null);
        // "2个" is recipe 1's egg amount, shown on the recipe tab, which is the one open first.
        assertNotNull(row(byRecipe, "2个"));
        assertEquals(View.GONE, byFood.getVisibility());
        assertEquals(View.VISIBLE, favorites.getView().findViewById(R.id.tv_clear_all).getVisibility());

        TextView recipeTab = page.findViewById(R.id.tv_tab_recipe);
        TextView foodTab = page.findViewById(R.id.tv_tab_food);
        foodTab.performClick();
        assertEquals(View.GONE, byRecipe.getVisibility());
        // The selected tab's text turns white and the other's grey.
        assertEquals(host.getColor(R.color.white), foodTab.getCurrentTextColor());
        assertEquals(host.getColor(R.color.color_999999), recipeTab.getCurrentTextColor());
        idleUntil(() -> row(byFood, "1个、2个") != null);

        // One tap ticks the egg in both recipes: the row turns grey and is struck through
        row(byFood, "1个、2个").performClick();
        idleUntil(() -> row(byFood, "1个、2个").findViewById(R.id.del_line_view).getVisibility() == View.VISIBLE);
        TextView egg = row(byFood, "1个、2个").findViewById(R.id.tv_name);
        assertEquals("鸡蛋", egg.getText().toString());
        assertEquals(host.getColor(R.color.color_999999), egg.getCurrentTextColor());
        // Index 0 of recipe 1's main materials is the egg, so its stored enable flag must now be
        // set.
        assertTrue(BuyFoodRepository.getInstance().getById(1).getMainMaterials().get(0).enable);
        // The tomato was not tapped and stays without the strike line.
        assertEquals(View.GONE, row(byFood, "番茄").findViewById(R.id.del_line_view).getVisibility());

        // The name chip's delete button removes a recipe; the reloaded list stays on this tab
        ((View) find(byFood, "番茄炒蛋").getParent()).findViewById(R.id.iv_del).performClick();
        // With recipe 1 gone, the egg row shows only recipe 2's "1个".
        idleUntil(() -> find(byFood, "番茄炒蛋") == null && row(byFood, "1个") != null);
        assertEquals(View.VISIBLE, byFood.getVisibility());

        // A long press on a recipe's title asks, and opens nothing; confirmed, the list is empty
        recipeTab.performClick();
        // A long press on the only remaining recipe must only ask, not open its detail page.
        ShellTestSupport.longPress(row(byRecipe, "蛋花汤"));
        assertNull(shadowOf(host).getNextStartedActivity());
        confirmDialog("确定要删除吗？");
        // After deleting the last recipe the no-data view shows and the tabs and clear button
        // hide.
        idleUntil(() -> page.findViewById(R.id.vg_no_data_buy).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, byRecipe.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.buy_cart_tab_view).getVisibility());
        assertEquals(View.INVISIBLE, favorites.getView().findViewById(R.id.tv_clear_all).getVisibility());
    }

    @Test
    public void clearAllEmptiesTheListAndTheNoDataViewLeadsToTheRecipes() throws Exception {
        // A single recipe is enough for the clear-all path.
        addRecipe(3, "{\"name\":\"红烧肉\",\"mainMaterials\":[{\"n\":\"五花肉\",\"c\":\"500克\"}]}");
        View page = openShoppingList();
        RecyclerView byRecipe = page.findViewById(R.id.rcvRecipeList);
        idleUntil(() -> row(byRecipe, "红烧肉") != null);

        favorites.getView().findViewById(R.id.tv_clear_all).performClick();
        // The confirm dialog's message differs from the single-delete one checked above.
        confirmDialog("确认清空所有买菜清单吗？");
        idleUntil(() -> page.findViewById(R.id.vg_no_data_buy).getVisibility() == View.VISIBLE);
        // Clearing removes the stored row too, not just the list views.
        assertNull(BuyFoodRepository.getInstance().getById(3));

        // The no-data action starts MainActivity, captured as the host's next started activity.
        page.findViewById(R.id.tv_nodata_action).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRowHiddenForAnEmptyItemShowsTheFoodItIsReusedFor() throws Exception {
        // No page here: the two adapters are driven by hand with a plain RecyclerView as parent.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView parent = new RecyclerView(host);
        parent.setLayoutManager(new LinearLayoutManager(host));
        BuyFood food = new BuyFood();
        food.id = 1;
        food.name = "番茄炒蛋";
        // Recipe 1 with one main material, the egg at "2个".
        food.setMainMaterials(JsonUtils.fromJson("{\"mainMaterials\":[{\"n\":\"鸡蛋\",\"c\":\"2个\"}]}",
                RecipeDetailEntity.Detail.class).mainMaterials);

        // By recipe: a title and a material row first bound to empty items, then to the recipe
        BuyCartByRecipeAdapter byRecipe = new BuyCartByRecipeAdapter(host);
        // Both items carry a null payload, the empty case the holders hide.
        byRecipe.setItems(Arrays.asList(BuyCartByRecipeBean.create(BuyCartByRecipeAdapter.TYPE_TITLE, null),
                BuyCartByRecipeBean.create(BuyCartByRecipeAdapter.TYPE_CONTENT, null)));
        BaseViewHolder2<BuyCartByRecipeBean> title = byRecipe.onCreateViewHolder(parent, BuyCartByRecipeAdapter.TYPE_TITLE);
        BaseViewHolder2<BuyCartByRecipeBean> material = byRecipe.onCreateViewHolder(parent, BuyCartByRecipeAdapter.TYPE_CONTENT);
        // Binding before any food list is set must hide both rows.
        byRecipe.onBindViewHolder(title, 0);
        byRecipe.onBindViewHolder(material, 1);
        assertEquals(View.GONE, title.getItemView().getVisibility());
        assertEquals(View.GONE, material.getItemView().getVisibility());
        // The same holders are rebound at the same positions, as when a recycled row is reused for
        // a real item.
        byRecipe.setFoodList(Collections.singletonList(food));
        byRecipe.onBindViewHolder(title, 0);
        byRecipe.onBindViewHolder(material, 1);
        assertEquals(View.VISIBLE, title.getItemView().getVisibility());
        assertEquals(View.VISIBLE, material.getItemView().getVisibility());
        // The material row now shows the egg's amount from the stored food.
        assertEquals("2个", ((TextView) material.getItemView().findViewById(R.id.tv_value)).getText().toString());

        // By ingredient: the name chips and an ingredient row, the same way
        BuyCartByFoodAdapter byFood = new BuyCartByFoodAdapter(host);
        // Same two-step check for the ingredient adapter: null items first, then setData.
        byFood.setItems(Arrays.asList(BuyCartByRecipeBean.create(BuyCartByFoodAdapter.TYPE_NAME, null),
                BuyCartByRecipeBean.create(BuyCartByFoodAdapter.TYPE_CONTENT, null)));
        BaseViewHolder2<BuyCartByRecipeBean> names = byFood.onCreateViewHolder(parent, BuyCartByFoodAdapter.TYPE_NAME);
        BaseViewHolder2<BuyCartByRecipeBean> egg = byFood.onCreateViewHolder(parent, BuyCartByFoodAdapter.TYPE_CONTENT);
        byFood.onBindViewHolder(names, 0);
        byFood.onBindViewHolder(egg, 1);
        assertEquals(View.GONE, names.getItemView().getVisibility());
        assertEquals(View.GONE, egg.getItemView().getVisibility());
        BuyFoodNameBean header = new BuyFoodNameBean();
        header.setList(Collections.singletonList(new BuyFoodNameBean.FoodItem(1, "番茄炒蛋")));
        // The header lists recipe 1's name chip and the single food is the egg at "2个".
        byFood.setData(new TabFoodItem(header, Collections.singletonList(new FoodItem("鸡蛋", "2个", 1, false))));
        byFood.onBindViewHolder(names, 0);
        byFood.onBindViewHolder(egg, 1);
        assertEquals(View.VISIBLE, names.getItemView().getVisibility());
        assertEquals(View.VISIBLE, egg.getItemView().getVisibility());
        // The rebound content row shows the ingredient's name.
        assertEquals("鸡蛋", ((TextView) egg.getItemView().findViewById(R.id.tv_name)).getText().toString());
    }
}
