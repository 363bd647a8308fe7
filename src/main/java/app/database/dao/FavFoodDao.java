package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.melvetro.recipe.database.entity.FavFood;

import java.util.List;

@Dao
public interface FavFoodDao {
    /**
     * count(*) yields exactly one row even when the table is empty, so count2 never hits the
     * empty-result path.
     */
    @Query("SELECT count(*) from fav_food")
    f.a.g_2<Integer> count2();

    @Query("SELECT * FROM fav_food order by update_time DESC")
    f.a.b_2<List<FavFood>> getAll();

    @Query("SELECT * from fav_food where id = :id")
    f.a.g_2<FavFood> getById(long id);

    /**
     * A conflicting insert overwrites the stored row instead of raising a constraint error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    f.a.a insert2(FavFood favFood);

    @Query("DELETE FROM fav_food")
    f.a.a deleteAll();

    @Query("DELETE FROM fav_food where id = :id")
    f.a.a deleteById(long id);
}
