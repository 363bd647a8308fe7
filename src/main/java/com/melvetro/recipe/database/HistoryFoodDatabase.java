/*
 * Room database at schema version 1 for HistoryFood rows alone, with HistoryFoodDao as its single
 * access point and no schema export.
 */
package com.melvetro.recipe.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.melvetro.recipe.database.entity.HistoryFood;

import app.database.dao.HistoryFoodDao;

/**
 * 历史浏览的美食
 */
@Database(entities = HistoryFood.class,
        exportSchema = false,
        version = 1)
public abstract class HistoryFoodDatabase extends RoomDatabase {
    public abstract HistoryFoodDao getHistoryFoodDao();
}
