package app.database.dao;

import androidx.room.Room;

import com.melvetro.recipe.RecipeApp;
import com.melvetro.recipe.database.FavFoodDatabase;
import com.melvetro.recipe.database.HistoryFoodDatabase;
import com.melvetro.recipe.database.entity.FavFood;
import com.melvetro.recipe.database.entity.HistoryFood;
import com.melvetro.recipe.main.entity.Cover;
import com.melvetro.recipe.main.entity.FoodListEntity.Item;

import app.database.entity.BuyFoodBase;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;

/**
 * fav history 公共数据库
 */
public class FoodRepository {
    /**
     * Favorites and history live in separate database files. Renaming either one opens a new empty
     * database and leaves the old file on disk.
     */
    private final static String favDbName = "fav.db";
    private final static String historyDbName = "history.db";
    private static FavFoodDatabase favDatabase;
    private static HistoryFoodDatabase historyDatabase;

    private static FoodRepository instance;

    /**
     * These static fields are assigned only here, and getInstance runs this constructor at most
     * once, so each database is built once per process.
     */
    private FoodRepository() {
        favDatabase = Room.databaseBuilder(RecipeApp.appContext, FavFoodDatabase.class, favDbName).build();
        historyDatabase = Room.databaseBuilder(RecipeApp.appContext, HistoryFoodDatabase.class, historyDbName).build();
    }

    /**
     * Copies only id, name, effect, cover URL and size, image host and extra1 into the list item.
     * extra1 becomes menuType, and no other field is carried over.
     */
    private Item buildItem(BuyFoodBase buyFoodEnd) {
        Item listFoodBean = new Item();
        listFoodBean.id = buyFoodEnd.id;
        listFoodBean.name = buyFoodEnd.name;
        listFoodBean.effect = buyFoodEnd.effect;
        Cover cover = new Cover();
        cover.nu = buyFoodEnd.coverUrl;
        cover.nw = buyFoodEnd.imgWidth;
        cover.nh = buyFoodEnd.imgHeight;
        listFoodBean.cover = cover;
        listFoodBean.imageHost = buyFoodEnd.imageHost;
        listFoodBean.menuType = buyFoodEnd.extra1;
        return listFoodBean;
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from building the databases twice.
     */
    public static FoodRepository getInstance() {
        if (instance == null) {
            synchronized (FoodRepository.class) {
                if (instance == null) {
                    instance = new FoodRepository();
                }
            }
        }
        return instance;
    }

    /**
     * count(*) always returns one row, so this emits 0 for an empty table rather than failing.
     */
    public f.a.g_2<Integer> observeFavCount() {
        return favDatabase.getFavFoodDao().count2().D0(f.a.h.c.a.c()).Y0(f.a.t.a.d());
    }

    public f.a.g_2<Integer> observeHistoryCount() {
        return historyDatabase.getHistoryFoodDao().count3().D0(f.a.t.a.d()).Y0(f.a.t.a.d());
    }

    public f.a.a clearFavorites() {
        return favDatabase.getFavFoodDao().deleteAll().j0(f.a.h.c.a.c()).F0(f.a.t.a.d());
    }

    public f.a.a clearHistory() {
        return historyDatabase.getHistoryFoodDao().deleteAll().j0(f.a.t.a.d()).F0(f.a.t.a.d());
    }

    /**
     * Removing an id that is not stored deletes nothing and completes without error.
     */
    public f.a.a removeFavorite(long id) {
        return favDatabase.getFavFoodDao().deleteById(id).j0(f.a.t.a.d()).F0(f.a.t.a.d());
    }

    /**
     * Deletes the i rows with the oldest update_time. With i of 0 nothing is removed, and a
     * negative i removes every row because SQLite treats a negative LIMIT as no limit.
     */
    public f.a.a trimHistory(int i) {
        return historyDatabase.getHistoryFoodDao().deleteOldest(i).j0(f.a.t.a.d()).F0(f.a.t.a.d());
    }

    /**
     * Fails with EmptyResultSetException when no favorite has this id, instead of emitting null.
     */
    public f.a.g_2<FavFood> getFavorite(long id) {
        return favDatabase.getFavFoodDao().getById(id).D0(f.a.h.c.a.c()).Y0(f.a.t.a.d());
    }

    public f.a.b_2<HistoryFood> getHistory(long id) {
        return historyDatabase.getHistoryFoodDao().getById(id).g4(f.a.h.c.a.c()).g6(f.a.t.a.d());
    }

    /**
     * A row that clashes with a stored key replaces it rather than failing.
     */
    public f.a.a addFavorite(FavFood favFood) {
        return favDatabase.getFavFoodDao().insert2(favFood).j0(f.a.t.a.d()).F0(f.a.t.a.d());
    }

    public f.a.a addHistory(HistoryFood historyFood) {
        return historyDatabase.getHistoryFoodDao().insert3(historyFood).j0(f.a.t.a.d()).F0(f.a.t.a.d());
    }

    /**
     * 查询已经收藏的菜品
     */
    public f.a.b_2<List<Item>> observeFavorites() {
        // Emits the mapped list again each time fav_food changes, newest update_time first. An
        // empty table gives an empty list.
        return favDatabase.getFavFoodDao().getAll().m2(new Function<List<FavFood>, Publisher<List<Item>>>() {
            @Override
            public Publisher<List<Item>> apply(@f.a.i.e_2 List<FavFood> favFoods) throws Exception {
                List<Item> list = new ArrayList<>();
                for (FavFood favFood : favFoods) {
                    Item listFoodBean = FoodRepository.this.buildItem(favFood);
                    list.add(listFoodBean);
                }
                return f.a.b_2.q3(list);
            }
        }).g4(f.a.h.c.a.c()).g6(f.a.t.a.d());
    }

    /**
     * Same mapping as observeFavorites, but over at most the 200 newest history rows, so older
     * rows never appear.
     */
    public f.a.b_2<List<Item>> observeHistory() {
        return historyDatabase.getHistoryFoodDao().getAll().m2(new Function<List<HistoryFood>, Publisher<List<Item>>>() {
            @Override
            public Publisher<List<Item>> apply(@f.a.i.e_2 List<HistoryFood> favFoods) throws Exception {
                List<Item> list = new ArrayList<>();
                for (HistoryFood favFood : favFoods) {
                    Item listFoodBean = FoodRepository.this.buildItem(favFood);
                    list.add(listFoodBean);
                }
                return f.a.b_2.q3(list);
            }
        }).g4(f.a.h.c.a.c()).g6(f.a.t.a.d());
    }
}
