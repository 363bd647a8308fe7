/*
 * Room database declaration with one table of CalorieMenuEntity rows, the days of the diary,
 * reached only through the CalorieMenuDao from getCalorieMenuDao.
 */
package com.evtaza.func.database.menu;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.calorie.menu.CalorieMenuDao;
import app.calorie.menu.CalorieMenuEntity;

/**
 * The calorie diary (calorie_menu.db): one row per day with that day's meals. Schema version 1,
 * not exported.
 */
@Database(entities = CalorieMenuEntity.class,
        exportSchema = false,
        version = 1)
public abstract class CalorieMenuDaoDatabase extends RoomDatabase {
    public abstract CalorieMenuDao getCalorieMenuDao();
}
