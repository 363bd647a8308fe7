/*
 * Opens the favourites and history Room databases once and exposes their DAO calls as RxJava
 * streams that already have schedulers applied. getInstance creates the only repository, and its
 * constructor fills the two static database fields that every method reads. Each call subscribes
 * on the io scheduler; some deliver results on the Android main thread and others stay on io.
 * observeFavorites and observeHistory turn stored rows into list Items through buildItem.
 */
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

/**
 * fav history 公共数据库
 */
public class FoodRepository {
    private final static String favDbName = "fav.db";
    private final static String historyDbName = "history.db";
    private static FavFoodDatabase favDatabase;
    private static HistoryFoodDatabase historyDatabase;

    private static FoodRepository instance;

    private FoodRepository() {
        // Reads RecipeApp.appContext, so that context must be set before the first getInstance
        // call.
        favDatabase = Room.databaseBuilder(RecipeApp.appContext, FavFoodDatabase.class, favDbName).build();
        historyDatabase = Room.databaseBuilder(RecipeApp.appContext, HistoryFoodDatabase.class, historyDbName).build();
    }

    /**
     * Copies only the list fields. Cover url and image size go into a Cover, extra1 becomes
     * menuType, and content, updateTime, extra2 and extra3 are not copied.
     */
    private Item buildItem(BuyFoodBase food) {
        Item listFoodBean = new Item();
        listFoodBean.id = food.id;
        listFoodBean.name = food.name;
        listFoodBean.effect = food.effect;
        Cover cover = new Cover();
        cover.nu = food.coverUrl;
        cover.nw = food.imgWidth;
        cover.nh = food.imgHeight;
        listFoodBean.cover = cover;
        listFoodBean.imageHost = food.imageHost;
        listFoodBean.menuType = food.extra1;
        return listFoodBean;
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops a second
     * construction when two threads pass the first test together.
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

    public Single<Integer> observeFavCount() {
        // The query runs on io and the count is delivered on the main thread, so subscribers can
        // update views directly.
        return favDatabase.getFavFoodDao().count().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    public Single<Integer> observeHistoryCount() {
        // Unlike observeFavCount, the count is delivered on an io thread, so a subscriber must
        // switch threads before touching views.
        return historyDatabase.getHistoryFoodDao().count().observeOn(Schedulers.io()).subscribeOn(Schedulers.io());
    }

    public Completable clearFavorites() {
        return favDatabase.getFavFoodDao().deleteAll().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    public Completable clearHistory() {
        return historyDatabase.getHistoryFoodDao().deleteAll().observeOn(Schedulers.io()).subscribeOn(Schedulers.io());
    }

    public Completable removeFavorite(long id) {
        return favDatabase.getFavFoodDao().deleteById(id).observeOn(Schedulers.io()).subscribeOn(Schedulers.io());
    }

    /**
     * Deletes the count rows with the oldest update_time. With count of 0 nothing is removed, and
     * a negative count removes every row because SQLite treats a negative LIMIT as no limit.
     */
    public Completable trimHistory(int count) {
        return historyDatabase.getHistoryFoodDao().deleteOldest(count).observeOn(Schedulers.io()).subscribeOn(Schedulers.io());
    }

    public Single<FavFood> getFavorite(long id) {
        // Fails with EmptyResultSetException when no favourite has this id, so subscribers need an
        // onError path for a missing row.
        return favDatabase.getFavFoodDao().getById(id).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    public Flowable<HistoryFood> getHistory(long id) {
        // This is a Room Flowable, so it keeps emitting on history table changes until disposed
        // rather than finishing after one row.
        return historyDatabase.getHistoryFoodDao().getById(id).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    public Completable addFavorite(FavFood favFood) {
        // Goes through an OR REPLACE insert, so a favourite whose key clashes with a stored one
        // replaces it rather than being duplicated.
        return favDatabase.getFavFoodDao().insert(favFood).observeOn(Schedulers.io()).subscribeOn(Schedulers.io());
    }

    public Completable addHistory(HistoryFood historyFood) {
        return historyDatabase.getHistoryFoodDao().insert(historyFood).observeOn(Schedulers.io()).subscribeOn(Schedulers.io());
    }

    /**
     * 查询已经收藏的菜品
     */
    public Flowable<List<Item>> observeFavorites() {
        // flatMap with Flowable.just turns each emitted row list into one Item list in the same
        // newest-first order, and each table change produces a fresh list.
        return favDatabase.getFavFoodDao().getAll().flatMap(new Function<List<FavFood>, Publisher<List<Item>>>() {
            @Override
            public Publisher<List<Item>> apply(@NonNull List<FavFood> favFoods) throws Exception {
                List<Item> list = new ArrayList<>();
                for (FavFood favFood : favFoods) {
                    list.add(buildItem(favFood));
                }
                return Flowable.just(list);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    public Flowable<List<Item>> observeHistory() {
        // Uses the same mapping as observeFavorites, but over at most 200 history rows, because
        // the history getAll caps its query.
        return historyDatabase.getHistoryFoodDao().getAll().flatMap(new Function<List<HistoryFood>, Publisher<List<Item>>>() {
            @Override
            public Publisher<List<Item>> apply(@NonNull List<HistoryFood> historyFoods) throws Exception {
                List<Item> list = new ArrayList<>();
                for (HistoryFood historyFood : historyFoods) {
                    list.add(buildItem(historyFood));
                }
                return Flowable.just(list);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }
}
