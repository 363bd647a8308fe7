/*
 * Declares the buy_food queries. Writes and deletes return Completables and the count returns a
 * Single, and none of these run until subscribed. getAll returns a Flowable ordered newest first,
 * and getById runs at once on the calling thread.
 */
package app.shopping.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.database.entity.BuyFood;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface BuyFoodDao {
    /**
     * REPLACE makes an insert with an existing id overwrite that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(BuyFood buyFood);

    @Query("delete from buy_food where id in(select id from buy_food order by update_time limit :l)")
    Completable deleteOldest(int l);

    @Query("SELECT * FROM buy_food order by update_time DESC")
    Flowable<List<BuyFood>> getAll();

    @Query("DELETE FROM buy_food")
    Completable deleteAll();

    @Query("SELECT * FROM buy_food where id=:recipeId limit 1")
    BuyFood getById(long recipeId);

    @Query("DELETE FROM buy_food where id=:recipeId")
    Completable deleteById(long recipeId);

    @Query("SELECT count(*) from buy_food")
    Single<Integer> countBuyFood();
}
