/*
 * Declares the Room queries for the fav_food table as RxJava types: reads come back as Single or
 * Flowable and writes as Completable, so no work runs until something subscribes.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.melvetro.recipe.database.entity.FavFood;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface FavFoodDao {
    /**
     * count(*) yields exactly one row even when the table is empty, so count never hits the
     * empty-result path.
     */
    @Query("SELECT count(*) from fav_food")
    Single<Integer> count();

    /**
     * Room emits the whole list again, newest update_time first, whenever fav_food changes.
     */
    @Query("SELECT * FROM fav_food order by update_time DESC")
    Flowable<List<FavFood>> getAll();

    @Query("SELECT * from fav_food where id = :id")
    Single<FavFood> getById(long id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(FavFood favFood);

    @Query("DELETE FROM fav_food")
    Completable deleteAll();

    @Query("DELETE FROM fav_food where id = :id")
    Completable deleteById(long id);
}
