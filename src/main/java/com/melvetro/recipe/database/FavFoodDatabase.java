/*
 * Room database at schema version 1 holding only FavFood rows, reached through one FavFoodDao,
 * with no schema export.
 */
package com.melvetro.recipe.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.melvetro.recipe.database.entity.FavFood;

import app.database.dao.FavFoodDao;

/**
 * 收藏的美食
 * 收藏美食放在数据库中.
 */
@Database(entities = FavFood.class,
        exportSchema = false,
        version = 1)
public abstract class FavFoodDatabase  extends RoomDatabase {
    public abstract FavFoodDao getFavFoodDao();
}
