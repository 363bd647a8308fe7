/*
 * Wraps the buy_food database behind a lazily created singleton and opens the Room database once,
 * with main-thread queries allowed. Deletes and inserts go through Completables on Schedulers.io.
 * The delete helpers subscribe themselves, while insert hands its Completable back to the caller.
 * loadShoppingList turns each emission of the table into a shopping view, merging materials with
 * the same name across recipes. updateMaterialEnable edits one recipe's material flags by reading
 * the row synchronously and writing it back whole.
 */
package app.shopping.dao;

import android.text.TextUtils;

import androidx.room.Room;

import com.melvetro.recipe.RecipeApp;
import com.melvetro.recipe.database.shopping.BuyFoodDaoDatabase;
import com.melvetro.recipe.detail.RecipeDetailEntity;
import com.melvetro.recipe.module.shopping.food.BuyFoodNameBean;

import app.database.entity.BuyFood;
import com.melvetro.recipe.module.shopping.BuyFoodResult;
import com.melvetro.recipe.module.shopping.FoodItem;
import com.melvetro.recipe.module.shopping.TabFoodItem;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;

public class BuyFoodRepository {
    private static final String DB_NAME = "buy_food.db";
    /**
     * Static, but assigned in the private constructor, so it stays null until getInstance has run
     * once.
     */
    private static BuyFoodDaoDatabase database;
    private static volatile BuyFoodRepository instance;

    private BuyFoodRepository() {
        // allowMainThreadQueries lets getById and updateMaterialEnable read synchronously on the
        // calling thread, including the UI thread.
        database = Room.databaseBuilder(RecipeApp.appContext, BuyFoodDaoDatabase.class,
                        DB_NAME)
                .allowMainThreadQueries()
                .build();
    }

    /**
     * Returns a cold Single; the count runs on an io thread only when the caller subscribes.
     */
    private Single<Integer> countBuyFood() {
        return database.buyFoodDao().countBuyFood()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Drops the count rows with the smallest update_time. For example, count = 3 on ten rows keeps the
     * seven newest.
     */
    private void deleteOldest(int count) {
        // Subscribing here starts the delete in the background and returns at once, so the caller
        // gets no completion signal.
        database.buyFoodDao().deleteOldest(count)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Double-checked locking: the volatile field publishes a fully built instance to other
     * threads, and the second null check inside the lock stops two threads from both building one.
     */
    public static BuyFoodRepository getInstance() {
        if (instance == null) {
            synchronized (BuyFoodRepository.class) {
                if (instance == null) {
                    instance = new BuyFoodRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Starts deleting every row on an io thread and returns at once; a live loadShoppingList
     * stream then re-emits for the empty table.
     */
    public void clearAll() {
        database.buyFoodDao().deleteAll()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Same fire-and-forget pattern as clearAll, for a single id.
     */
    public void deleteById(long id) {
        database.buyFoodDao().deleteById(id)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Blocks the calling thread for the query; returns null when the id is not stored.
     */
    public BuyFood getById(long id) {
        return database.buyFoodDao().getById(id);
    }

    /**
     * Each table change makes getAll emit the whole list again, and flatMap rebuilds the result
     * from scratch for it. The work runs on io, and results arrive on the main thread.
     */
    public Flowable<BuyFoodResult> loadShoppingList() {
        return database.buyFoodDao().getAll()
                .flatMap(new Function<List<BuyFood>, Publisher<BuyFoodResult>>() {
                    @Override
                    public Publisher<BuyFoodResult> apply(@NonNull List<BuyFood> buyFoods) throws Exception {
                        // An empty table yields a result with both parts null rather than empty
                        // lists.
                        if (buyFoods == null || buyFoods.isEmpty()) {
                            return Flowable.just(new BuyFoodResult(null, null));
                        }
                        // Three accumulators: recipe id and name pairs, merged main materials and
                        // merged auxiliary materials.
                        List<BuyFoodNameBean.FoodItem> foodItemList = new ArrayList<>();
                        List<FoodItem> foodList = new ArrayList<>();
                        List<FoodItem> auxiliaryList = new ArrayList<>();
                        for (BuyFood buyFood : buyFoods) {
                            if (buyFood == null) {
                                continue;
                            }
                            // Every non-null recipe gets a name entry, even one without materials.
                            foodItemList.add(new BuyFoodNameBean.FoodItem(buyFood.id, buyFood.name));

                            // 处理主料的显示
                            if (buyFood.getMainMaterials() != null &&
                                    !buyFood.getMainMaterials().isEmpty()) {
                                for (RecipeDetailEntity.Detail.MainMaterials mainMaterial :
                                        buyFood.getMainMaterials()) {
                                    if (mainMaterial == null) {
                                        continue;
                                    }
                                    // The owning recipe id and the enable flag travel with the
                                    // item into any merge.
                                    FoodItem foodItem = new FoodItem(mainMaterial.n, mainMaterial.c,
                                            buyFood.id, mainMaterial.enable);
                                    boolean found = false;
                                    if (!foodList.isEmpty()) {
                                        // Linear search by name, so cost grows with the square of
                                        // the number of distinct materials, and TextUtils.equals
                                        // treats two null names as equal. For example, recipes 1
                                        // and 2 both listing egg as a main material give one egg
                                        // item, into which recipe 2's egg is merged.
                                        for (FoodItem item : foodList) {
                                            if (TextUtils.equals(item.getName(), foodItem.getName())) {
                                                item.merge(foodItem);
                                                found = true;
                                                break;
                                            }
                                        }
                                    }

                                    if (!found) {
                                        foodList.add(foodItem);
                                    }
                                }
                            }

                            // 处理副料的显示
                            if (buyFood.getAuxiliaryMaterials() != null &&
                                    !buyFood.getAuxiliaryMaterials().isEmpty()) {
                                for (RecipeDetailEntity.Detail.AuxiliaryMaterials auxiliaryMaterials :
                                        buyFood.getAuxiliaryMaterials()) {
                                    if (auxiliaryMaterials == null) {
                                        continue;
                                    }
                                    FoodItem foodItem = new FoodItem(auxiliaryMaterials.n,
                                            auxiliaryMaterials.c, buyFood.id, auxiliaryMaterials.enable);
                                    boolean found = false;
                                    // Auxiliary items merge only among themselves, so a name that
                                    // is main in one recipe and auxiliary in another yields two
                                    // items.
                                    if (!auxiliaryList.isEmpty()) {
                                        for (FoodItem item : auxiliaryList) {
                                            if (TextUtils.equals(item.getName(), foodItem.getName())) {
                                                item.merge(foodItem);
                                                found = true;
                                                break;
                                            }
                                        }
                                    }

                                    if (!found) {
                                        auxiliaryList.add(foodItem);
                                    }
                                }
                            }
                        }

                        // Main materials come first, then auxiliary ones, each in first-seen
                        // order, which follows getAll's newest-first order.
                        List<FoodItem> foodItems = new ArrayList<>(foodList);
                        foodItems.addAll(auxiliaryList);

                        BuyFoodNameBean foodNameBean = new BuyFoodNameBean();
                        foodNameBean.setList(foodItemList);
                        TabFoodItem shoppingData = new TabFoodItem(foodNameBean, foodItems);
                        return Flowable.just(new BuyFoodResult(buyFoods, shoppingData));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sets enable on every main and auxiliary entry of one recipe whose n equals materialName,
     * then stores the row again.
     */
    public void updateMaterialEnable(long buyFoodId, String materialName, boolean enable) {
        // An empty or null name returns before touching the database.
        if (TextUtils.isEmpty(materialName)) {
            return;
        }

        // Synchronous read on the caller's thread; an unknown id leaves everything unchanged.
        BuyFood buyFood = database.buyFoodDao().getById(buyFoodId);
        if (buyFood != null) {
            List<RecipeDetailEntity.Detail.MainMaterials> mainMaterials = buyFood.getMainMaterials();
            if (mainMaterials != null && !mainMaterials.isEmpty()) {
                for (RecipeDetailEntity.Detail.MainMaterials item : mainMaterials) {
                    if (item == null) {
                        continue;
                    }
                    if (TextUtils.equals(item.n, materialName)) {
                        item.enable = enable;
                        // Passing the list back reserializes it into extra1; without this the
                        // change would stay in the ignored cache field and never reach the row.
                        buyFood.setMainMaterials(mainMaterials);
                    }
                }
            }

            List<RecipeDetailEntity.Detail.AuxiliaryMaterials> auxiliaryMaterials = buyFood.getAuxiliaryMaterials();
            if (auxiliaryMaterials != null && !auxiliaryMaterials.isEmpty()) {
                for (RecipeDetailEntity.Detail.AuxiliaryMaterials item : auxiliaryMaterials) {
                    if (item == null) {
                        continue;
                    }
                    if (TextUtils.equals(item.n, materialName)) {
                        item.enable = enable;
                        // Likewise rewrites extra2 from the edited list.
                        buyFood.setAuxiliaryMaterials(auxiliaryMaterials);
                    }
                }
            }
            // REPLACE rewrites the whole row even when no name matched. Subscribing starts the
            // write on an io thread, and the method returns without waiting.
            insert(buyFood)
                    .subscribe();
        }
    }

    /**
     * Returns a cold Completable: nothing is written until the caller subscribes, and an existing
     * id is replaced.
     */
    public Completable insert(BuyFood buyFood) {
        return database.buyFoodDao().insert(buyFood)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io());
    }
}
