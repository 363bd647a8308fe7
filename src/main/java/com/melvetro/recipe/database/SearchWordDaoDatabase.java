/*
 * Room database at schema version 1 whose only entity is SearchWord, read and written through
 * SearchWordDao, without exporting its schema.
 */
package com.melvetro.recipe.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.melvetro.recipe.database.entity.SearchWord;

import app.database.dao.SearchWordDao;

/**
 * 搜索词数据化
 */
@Database(entities = SearchWord.class,
        exportSchema = false,
        version = 1)
public abstract class SearchWordDaoDatabase extends RoomDatabase {
    public abstract SearchWordDao getSearchWordDao();
}
