/*
 * Exercises the favourites and history tables through the repository singleton, while a FavHelper
 * page callback records each list it is given, with null standing for an error. Results may arrive
 * on the main thread, so every wait polls with idleUntil, which idles the main looper until a
 * condition holds. Rows get distinct updateTime values, so the tests can check newest-first order,
 * the 200-row history view and the trimming by exact names.
 */
package app.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.room.EmptyResultSetException;

import com.melvetro.recipe.database.entity.FavFood;
import com.melvetro.recipe.database.entity.HistoryFood;
import com.melvetro.recipe.helper.FavHelper;
import com.melvetro.recipe.main.entity.FoodListEntity.Item;
import com.trello.rxlifecycle2.RxLifecycle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.entity.BuyFoodBase;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

/**
 * Favourites and history (fav.db, history.db) through FoodRepository, and the lists the favourites
 * and history pages load through FavHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodRepositoryTest {
    /**
     * Holds one entry per delivery, in order; last() reads the newest.
     */
    private final List<List<Item>> shown = new ArrayList<>();
    private final FavHelper.IDataCallback page = new FavHelper.IDataCallback() {
        @Override
        public void onSuccess(List<Item> list) {
            shown.add(list);
        }

        @Override
        public void onError() {
            shown.add(null);
        }
    };

    @Before
    public void newRepository() throws Exception {
        // The singleton keeps the databases of the first test's application
        Field instance = FoodRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes getInstance build the databases for this test's
        // application.
        instance.set(null, null);
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each failed check asserts that the 5-second deadline has not passed, runs what is posted
        // to the main looper, then sleeps 10 ms. The sleep sits in the update clause, so it only
        // happens between checks.
        for (long end = System.nanoTime() + 5_000_000_000L; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for a Single that may deliver on the main thread. */
    private static <T> T await(Single<T> single) throws InterruptedException {
        TestObserver<T> observer = single.test();
        idleUntil(() -> observer.valueCount() + observer.errorCount() > 0);
        // An error also ends the wait, so it is asserted here instead of letting values().get(0)
        // fail on an empty list.
        return observer.assertNoErrors().values().get(0);
    }

    private static void await(Completable completable) throws InterruptedException {
        TestObserver<Void> observer = completable.test();
        idleUntil(() -> observer.completions() + observer.errorCount() > 0);
        observer.assertNoErrors();
    }

    /**
     * Sets the fields shared by every BuyFoodBase row and returns the same object, so a row is
     * built in one expression.
     */
    private static <T extends BuyFoodBase> T record(T record, long id, String name, long time) {
        record.id = id;
        record.name = name;
        record.updateTime = time;
        return record;
    }

    private List<Item> last() {
        return shown.get(shown.size() - 1);
    }

    @Test
    public void favouritesAreListedNewestFirstAndFollowEveryChange() throws Exception {
        FoodRepository repo = FoodRepository.getInstance();
        // The lifecycle never emits, so the subscription lasts the whole test and each table
        // change is delivered again. The first delivery is the empty table.
        FavHelper.loadFavorites(RxLifecycle.bind(Observable.never()), page);
        idleUntil(() -> !shown.isEmpty());
        assertTrue(last().isEmpty());

        FavFood older = record(new FavFood(), 1001, "番茄炒蛋", 100);
        older.coverUrl = "a.jpg";
        older.imageHost = "http://127.0.0.1/";
        older.extra1 = "2";
        await(repo.addFavorite(older));
        await(repo.addFavorite(record(new FavFood(), 1002, "红烧肉", 200)));
        // Guarded against null because a failed load is recorded as null.
        idleUntil(() -> last() != null && last().size() == 2);
        // Newest first: 红烧肉 (time 200) comes before 番茄炒蛋 (time 100).
        assertEquals("红烧肉", last().get(0).name);
        Item item = last().get(1);
        assertEquals(1001, item.id);
        // The stored coverUrl, imageHost and extra1 come back as the list item's cover.nu,
        // imageHost and menuType.
        assertEquals("a.jpg", item.cover.nu);
        assertEquals("http://127.0.0.1/", item.imageHost);
        assertEquals("2", item.menuType);
        assertEquals(2, (int) await(repo.observeFavCount()));
        assertEquals("番茄炒蛋", await(repo.getFavorite(1001)).name);

        await(repo.removeFavorite(1002));
        idleUntil(() -> last().size() == 1);
        await(repo.clearFavorites());
        idleUntil(() -> last().isEmpty());
        assertEquals(0, (int) await(repo.observeFavCount()));
    }

    @Test
    public void aRecipeNotFavouredFailsWithEmptyResultSet() throws Exception {
        TestObserver<FavFood> observer = FoodRepository.getInstance().getFavorite(404).test();
        idleUntil(() -> observer.errorCount() > 0);
        // Room signals a missing row to a Single as EmptyResultSetException.
        observer.assertError(EmptyResultSetException.class);
    }

    @Test
    public void historyShowsThe200NewestAndIsTrimmedToThemThenCleared() throws Exception {
        FoodRepository repo = FoodRepository.getInstance();
        for (int i = 0; i < 203; i++) {
            // Ids 0 to 202, with times 1000 to 1202.
            await(repo.addHistory(record(new HistoryFood(), i, "h" + i, 1000 + i)));
        }
        // Seen again: the row is replaced and moves to the front
        await(repo.addHistory(record(new HistoryFood(), 0, "h0", 5000)));
        int total = repo.observeHistoryCount().blockingGet();
        // The re-added row replaced id 0, so the count stays at 203.
        assertEquals(203, total);

        FavHelper.loadHistory(RxLifecycle.bind(Observable.never()), page);
        idleUntil(() -> !shown.isEmpty());
        assertEquals(200, last().size());
        assertEquals("h0", last().get(0).name);
        assertEquals("h202", last().get(1).name);
        // Each index k after the first holds h(203-k), so the 200th row is h4 and h1 to h3 fall
        // outside the view.
        assertEquals("h4", last().get(199).name);

        // As MainPresenter keeps the history at 200: the three oldest (h1-h3) go
        await(repo.trimHistory(total - 200));
        assertEquals(200, (int) repo.observeHistoryCount().blockingGet());
        // The trim triggers a new delivery. Both ends are unchanged because only rows outside the
        // 200 shown were deleted.
        idleUntil(() -> shown.size() > 1);
        assertEquals("h4", last().get(199).name);
        assertEquals("h0", last().get(0).name);

        await(repo.clearHistory());
        idleUntil(() -> last().isEmpty());
        assertEquals(0, (int) repo.observeHistoryCount().blockingGet());
    }
}
