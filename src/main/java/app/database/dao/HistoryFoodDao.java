package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.melvetro.recipe.database.entity.HistoryFood;

import java.util.List;

@Dao
public interface HistoryFoodDao {
    @Query("SELECT count(*) from history_food")
    f.a.g_2<Integer> count3();

    /**
     * The id is fixed when this method is called; every emission is for that id alone.
     */
    @Query("SELECT * from history_food where id = :id")
    f.a.b_2<HistoryFood> getById(long id);

    // 取最新的 200 条
    @Query("SELECT * FROM history_food order by update_time DESC LIMIT 200")
    f.a.b_2<List<HistoryFood>> getAll();

    /**
     * Re-inserting a row that clashes with a stored key replaces it instead of adding a duplicate.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    f.a.a insert3(HistoryFood favFood);

    @Query("DELETE FROM history_food")
    f.a.a deleteAll();

    /**
     * The subquery picks the l rows with the smallest update_time. Rows tied at the cutoff are
     * chosen in no fixed order, and a negative l deletes every row.
     */
    @Query("delete from history_food where id in(select id from history_food order by update_time limit :l)")
    f.a.a deleteOldest(int l);
}
