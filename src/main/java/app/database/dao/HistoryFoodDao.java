package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.melvetro.recipe.database.entity.HistoryFood;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Room DAO for history_food table
 */
@Dao
public interface HistoryFoodDao {
    /**
     * Number of rows currently in history_food.
     */
    @Query("SELECT count(*) from history_food")
    Single<Integer> count();

    /**
     * Looks up one food by its id.
     * The id is fixed when this method is called; every emission is for that id alone.
     */
    @Query("SELECT * from history_food where id = :id")
    Flowable<HistoryFood> getById(long id);

    /**
     * Newest foods first, at most 200 of them.
     */
    // 取最新的 200 条
    @Query("SELECT * FROM history_food order by update_time DESC LIMIT 200")
    Flowable<List<HistoryFood>> getAll();

    /**
     * save food message
     *
     * @param food food to save
     * Re-inserting a row that clashes with a stored key replaces it instead of adding a duplicate.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(HistoryFood food);

    @Query("DELETE FROM history_food")
    Completable deleteAll();

    /**
     * delete oldest foods
     *
     * @param limit number of foods will be delete
     * The subquery picks the l rows with the smallest update_time. Rows tied at the cutoff are
     * chosen in no fixed order, and a negative l deletes every row.
     */
    @Query("delete from history_food where id in(select id from history_food order by update_time limit :l)")
    Completable deleteOldest(int l);
}
