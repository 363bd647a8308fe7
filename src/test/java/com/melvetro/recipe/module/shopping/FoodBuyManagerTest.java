/*
 * Calls FoodBuyManager directly and checks both its isAdded answers and what the repository stores
 * and streams. Each test starts from a new repository and a released manager. isAdded is checked
 * right after each add or delete, while the stored rows and the shopping-list stream update later
 * on the main looper, so those are polled with idleUntil.
 */
package com.melvetro.recipe.module.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvetro.recipe.detail.RecipeDetailEntity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.shopping.dao.BuyFoodRepository;
import app.util.JsonUtils;
import io.reactivex.subscribers.TestSubscriber;

/**
 * The recipe page's "add to shopping list" button: FoodBuyManager stores the recipe's detail and
 * the shopping list then shows it; the "added" state follows, also on a page opened later.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodBuyManagerTest {
    /**
     * Two main materials and one auxiliary one; the list's foods are expected in that order, so
     * the auxiliary "盐" is at index 2 of 3.
     */
    private static final String DETAIL = "{\"id\":\"1001\",\"name\":\"番茄炒蛋\","
            + "\"mainMaterials\":[{\"n\":\"鸡蛋\",\"c\":\"2个\"},{\"n\":\"番茄\",\"c\":\"1个\"}],"
            + "\"auxiliaryMaterials\":[{\"n\":\"盐\",\"c\":\"少许\"}]}";

    @Before
    public void newRepository() throws Exception {
        // The singleton keeps the database of the first test's application
        Field instance = BuyFoodRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null instance makes the next getInstance build a repository on this test's
        // application.
        instance.set(null, null);
        // As a recipe page does when it opens
        FoodBuyManager.Companion.getInstance().release();
    }

    /**
     * idle runs only the main-looper tasks already due and does not move the clock; real-time
     * sleeps of 10 ms let background work finish, up to 5 s.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 5_000_000_000L; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aRecipeAddedFromItsDetailIsOnTheShoppingList() throws Exception {
        FoodBuyManager manager = FoodBuyManager.Companion.getInstance();
        RecipeDetailEntity.Detail detail = JsonUtils.fromJson(DETAIL, RecipeDetailEntity.Detail.class);
        // Subscribed before the add so the stream's emissions after the insert are captured.
        TestSubscriber<BuyFoodResult> list = BuyFoodRepository.getInstance().loadShoppingList().test();

        assertFalse(manager.isAdded(1001));
        manager.addRecipeToFoodBuy(1001, detail);
        assertTrue(manager.isAdded(1001));
        // Waits for the latest emission that carries a food list, since earlier ones may come
        // before the insert is stored.
        idleUntil(() -> list.valueCount() > 0 && list.values().get(list.valueCount() - 1).getFoodList() != null);
        BuyFoodResult result = list.values().get(list.valueCount() - 1);
        assertEquals("番茄炒蛋", result.getFoodList().get(0).name);
        assertEquals("番茄炒蛋", result.getCartFoods().getHeader().getList().get(0).getName());
        // 3 = 2 main materials + 1 auxiliary, and index 0 is the egg at "2个".
        assertEquals(3, result.getCartFoods().getFoods().size());
        assertEquals("2个", result.getCartFoods().getFoods().get(0).getValue());
        assertEquals("盐", result.getCartFoods().getFoods().get(2).getName());

        // The recipe page opened again reads the state from the list
        manager.release();
        // After release the state still reads true, so it comes from the stored list and not from
        // the manager's memory.
        assertTrue(manager.isAdded(1001));
        manager.delBuyFoodById(1001);
        assertFalse(manager.isAdded(1001));
        // Waits until the stream reports no food list before the second release, so the false read
        // after it reflects the emptied store.
        idleUntil(() -> list.values().get(list.valueCount() - 1).getFoodList() == null);
        manager.release();
        assertFalse(manager.isAdded(1001));
        // Disposed so the stream's later emissions do not reach this subscriber.
        list.dispose();

        // -1 is "no recipe": nothing is stored
        manager.addRecipeToFoodBuy(-1, detail);
        assertFalse(manager.isAdded(-1));
        // Neither the manager nor the store keeps anything for -1.
        assertNull(BuyFoodRepository.getInstance().getById(-1));
    }

    @Test
    public void theStateOfOneRecipeStaysWhenOthersAreAddedOrRemoved() throws Exception {
        FoodBuyManager manager = FoodBuyManager.Companion.getInstance();
        RecipeDetailEntity.Detail detail = JsonUtils.fromJson(DETAIL, RecipeDetailEntity.Detail.class);

        // The recipe page of 1001 asks, then another recipe is added and one never stored removed
        assertFalse(manager.isAdded(1001));
        // Adding 1002 and removing 1003, which was never stored, must not mark 1001 as added.
        manager.addRecipeToFoodBuy(1002, detail);
        assertFalse(manager.isAdded(1001));
        manager.delBuyFoodById(1003);
        assertFalse(manager.isAdded(1001));

        // Added twice, it is still on the list; another recipe removed leaves it there
        manager.addRecipeToFoodBuy(1001, detail);
        // A second add of the same recipe must not drop it from the list.
        manager.addRecipeToFoodBuy(1001, detail);
        assertTrue(manager.isAdded(1001));
        // Waits until 1001 is stored, so the next removal of another id runs against a stored
        // 1001.
        idleUntil(() -> BuyFoodRepository.getInstance().getById(1001) != null);
        manager.delBuyFoodById(1003);
        assertTrue(manager.isAdded(1001));
    }
}
