/*
 * Room entity whose public fields map straight to search_word columns; the string id is the
 * non-null primary key, so two rows can never share an id.
 */
package com.melvetro.recipe.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One search word: a row of search_word. Used by the recipe search history (search_word.db) and
 * by the calorie kit's search history (func_kit_search_word.db).
 */
@Entity(tableName = "search_word")
public class SearchWord {
    @PrimaryKey
    @NonNull
    public String id;

    @ColumnInfo(name = "word")
    public String word;

    /**
     * A primitive long, so the column is NOT NULL and holds 0 if never set.
     */
    @ColumnInfo(name = "update_time")
    public long updateTime;

    @ColumnInfo(name = "extra1")
    public String extra1;

    @ColumnInfo(name = "extra2")
    public String extra2;

    @ColumnInfo(name = "extra3")
    public String extra3;
}
