/*
 * Room database declaration with one table of SearchWord rows, reached only through the
 * SearchWordDao that getSearchWordDao returns.
 */
package com.evtaza.func.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.melvetro.recipe.database.entity.SearchWord;

import app.search2.SearchWordDao;

/**
 * Search history of the calorie kit (func_kit_search_word.db). Schema version 1, not exported.
 */
@Database(entities = SearchWord.class,
        exportSchema = false,
        version = 1)
public abstract class SearchWordDaoDatabase extends RoomDatabase {
    public abstract SearchWordDao getSearchWordDao();
}
