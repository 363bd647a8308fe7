/*
 * Checks the merged shopping-list result of BuyFoodRepository. Recipes are inserted with
 * blockingAwait, and current() takes the first emission of loadShoppingList, as a freshly opened
 * page would. updateMaterialEnable is not awaited, so the test polls getById until the change is
 * stored before reading the list again. The @Before reset of the private instance field must run
 * first, so that the repository opens its database for the current Robolectric application.
 */
package app.shopping.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvetro.recipe.detail.RecipeDetailEntity;
import com.melvetro.recipe.module.shopping.BuyFoodResult;
import com.melvetro.recipe.module.shopping.FoodItem;
import com.melvetro.recipe.module.shopping.food.BuyFoodNameBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.entity.BuyFood;
import app.util.JsonUtils;
import io.reactivex.subscribers.TestSubscriber;

/**
 * The shopping list's result (buy_food.db): recipes newest first, ingredients of equal name
 * merged (main ones before auxiliary ones), and an ingredient counted as bought only when it is
 * ticked in every recipe that needs it.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyFoodRepositoryTest {

    @Before
    public void newRepository() throws Exception {
        // The singleton keeps the database of the first test's application
        Field instance = BuyFoodRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 5_000_000_000L; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The list as a page opened now first sees it. */
    private static BuyFoodResult current() throws InterruptedException {
        // Each call subscribes anew and keeps only the first value, so later emissions of the same
        // subscription never reach the assertions.
        TestSubscriber<BuyFoodResult> list = BuyFoodRepository.getInstance().loadShoppingList().test();
        idleUntil(() -> list.valueCount() > 0);
        list.dispose();
        return list.values().get(0);
    }

    /** A recipe on the list; materials as "main;auxiliary", each "name:amount,...". */
    private static BuyFood recipe(long id, String name, long time, String main, String auxiliary) {
        BuyFood food = new BuyFood();
        food.id = id;
        food.name = name;
        food.updateTime = time;
        food.setMainMaterials(JsonUtils.parseList(json(main), RecipeDetailEntity.Detail.MainMaterials.class));
        food.setAuxiliaryMaterials(JsonUtils.parseList(json(auxiliary), RecipeDetailEntity.Detail.AuxiliaryMaterials.class));
        return food;
    }

    private static String json(String materials) {
        List<String> items = new ArrayList<>();
        for (String item : materials.split(",")) {
            String[] parts = item.split(":");
            // Builds objects with fields n and c from name:amount pairs; nothing is escaped, so
            // names and amounts must contain no quote, comma or colon.
            items.add("{\"n\":\"" + parts[0] + "\",\"c\":\"" + parts[1] + "\"}");
        }
        // List.toString wraps the objects in brackets and separates them with ", ", which is a
        // valid JSON array.
        return items.toString();
    }

    private static List<String> names(List<FoodItem> foods) {
        List<String> names = new ArrayList<>();
        for (FoodItem food : foods) {
            names.add(food.getName());
        }
        return names;
    }

    @Test
    public void ingredientsOfSeveralRecipesAreMergedAndBoughtOnlyWhenTickedInAll() throws Exception {
        BuyFoodRepository repo = BuyFoodRepository.getInstance();
        BuyFoodResult empty = current();
        // Before any insert the result carries null lists, not empty ones.
        assertNull(empty.getFoodList());
        assertNull(empty.getCartFoods());

        repo.insert(recipe(1, "番茄炒蛋", 100, "鸡蛋:2个,番茄:1个", "盐:少许")).blockingAwait();
        repo.insert(recipe(2, "蛋花汤", 200, "鸡蛋:1个", "番茄:半个,盐:适量")).blockingAwait();
        BuyFoodResult result = current();
        // Recipe 2 has updateTime 200 against 100, so it heads the list.
        assertEquals("蛋花汤", result.getFoodList().get(0).name);
        assertEquals(2, result.getFoodList().get(1).getMainMaterials().size());
        List<BuyFoodNameBean.FoodItem> header = result.getCartFoods().getHeader().getList();
        // The header follows the same newest-first order: id 2 first, then 番茄炒蛋 (id 1).
        assertEquals(2L, header.get(0).getId());
        assertEquals("番茄炒蛋", header.get(1).getName());
        List<FoodItem> foods = result.getCartFoods().getFoods();
        // A name that is main in one recipe and auxiliary in another is listed in both parts
        assertEquals(Arrays.asList("鸡蛋", "番茄", "番茄", "盐"), names(foods));
        // The merged 鸡蛋 row keeps both recipe ids newest first, and its value joins the amounts in
        // that order: 1个 from recipe 2, then 2个 from recipe 1.
        assertEquals(Arrays.asList(2L, 1L), foods.get(0).getIds());
        assertEquals("1个、2个", foods.get(0).getValue());
        // 盐 is auxiliary in both recipes and merges the same way: 适量 from recipe 2, then 少许 from
        // recipe 1.
        assertEquals("适量、少许", foods.get(3).getValue());

        // Ticked in one recipe only: the merged row is still to buy
        repo.updateMaterialEnable(1, "鸡蛋", true);
        // The update is not awaited, so the test waits on recipe 1's first main material, which is
        // 鸡蛋.
        idleUntil(() -> repo.getById(1).getMainMaterials().get(0).enable);
        // 鸡蛋 is ticked only in recipe 1, so the merged row is still not enabled.
        assertFalse(current().getCartFoods().getFoods().get(0).getEnabled());
        repo.updateMaterialEnable(2, "鸡蛋", true);
        idleUntil(() -> repo.getById(2).getMainMaterials().get(0).enable);
        assertTrue(current().getCartFoods().getFoods().get(0).getEnabled());
        // The row is rewritten in place: the list keeps its order
        assertEquals(200, repo.getById(2).updateTime);
    }
}
