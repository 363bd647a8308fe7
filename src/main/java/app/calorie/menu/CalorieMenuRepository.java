/*
 * Gives the whole process one access point to the calorie menu database, opened once by a lazily
 * created singleton. findById and insert keep the latest entity in a one-slot cache, so repeated
 * lookups for the same id skip the query.
 */
package app.calorie.menu;

import android.text.TextUtils;

import androidx.room.Room;

import com.evtaza.func.FunctionKit;
import com.evtaza.func.database.menu.CalorieMenuDaoDatabase;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class CalorieMenuRepository {
    private CalorieMenuEntity cachedEntity;

    private static final String DB_NAME = "calorie_menu.db";

    private static CalorieMenuRepository instance;

    private static CalorieMenuDaoDatabase database;

    private CalorieMenuRepository() {
        // Main-thread queries are allowed, so findById and insert block whatever thread calls
        // them.
        database = Room.databaseBuilder(FunctionKit.getContext(), CalorieMenuDaoDatabase.class, DB_NAME)
                .allowMainThreadQueries()
                .build();
    }

    private Single<Integer> countMenus() {
        return database.getCalorieMenuDao()
                .countMenus()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io());
    }

    public static CalorieMenuRepository getInstance() {
        if (instance == null) {
            synchronized (CalorieMenuRepository.class) {
                if (instance == null) {
                    instance = new CalorieMenuRepository();
                }
            }
        }

        return instance;
    }

    public CalorieMenuEntity findById(final String id) {
        // A hit needs a cached entity with an equal id. A miss replaces the cache with the query
        // result, which is null when no row exists.
        if (this.cachedEntity != null && TextUtils.equals(id, cachedEntity.id)) {
            return cachedEntity;
        }

        return cachedEntity = database.getCalorieMenuDao().findById(id);
    }

    public void setCachedEntity(CalorieMenuEntity entity) {
        this.cachedEntity = entity;
    }

    public void insert(CalorieMenuEntity entity) {
        // The cache is set before the write, so the next lookup for this id returns this same
        // object.
        this.cachedEntity = entity;
        database.getCalorieMenuDao().insert(entity);
    }

}
