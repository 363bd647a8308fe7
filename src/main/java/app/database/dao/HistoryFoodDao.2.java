package app.database.dao;

import com.melvetro.recipe.database.entity.HistoryFood;

import java.util.List;

/**
 * Room DAO for history_food table
 */
public interface HistoryFoodDao {
    /**
     * save food message
     *
     * @param food food to save
     */
    f.a.a insert(HistoryFood food);

    /**
     * delete oldest foods
     *
     * @param limit number of foods will be delete
     */
    f.a.a deleteOldest(int limit);

    /**
     * Number of rows currently in history_food.
     */
    f.a.g_2<Integer> count();

    /**
     * Looks up one food by its id.
     */
    f.a.b_2<HistoryFood> getById(long foodId);

    /**
     * Newest foods first, at most 200 of them.
     */
    f.a.b_2<List<HistoryFood>> getAll();

    f.a.a deleteAll();
}
