/*
 * Room queries on the calorie_menu table: an Rx row count, a blocking lookup by id, and an insert
 * that overwrites any row with the same id.
 */
package app.calorie.menu;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Single;

@Dao
public interface CalorieMenuDao {

    /**
     * 获取菜单数量
     */
    @Query("SELECT count(*) from calorie_menu")
    Single<Integer> countMenus();

    /**
     * 根据ID查询已存储的热量菜单
     */
    @Query("SELECT * from calorie_menu WHERE id = :id LIMIT 1")
    CalorieMenuEntity findById(final String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CalorieMenuEntity entity);
}
