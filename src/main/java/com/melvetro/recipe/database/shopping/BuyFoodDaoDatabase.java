/*
 * Declares the Room database that stores the shopping list in a single buy_food table and hands
 * out its one DAO; the concrete subclass builds the tables and the DAO.
 */
package com.melvetro.recipe.database.shopping;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.database.entity.BuyFood;
import app.shopping.dao.BuyFoodDao;

/**
 * The shopping list (buy_food.db): one row per recipe put on the list. Schema version 1, not
 * exported.
 */
@Database(entities = BuyFood.class,
        exportSchema = false,
        version = 1)
public abstract class BuyFoodDaoDatabase extends RoomDatabase {
    public abstract BuyFoodDao buyFoodDao();
}
