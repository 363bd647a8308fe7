/*
 * Room entity with a long primary key, so video_record holds at most one row per id; update_time
 * is a NOT NULL long, and the three extra text columns may be null.
 */
package com.melvetro.recipe.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One play record: a row of video_record (video_record.db), keyed by the recipe id.
 */
@Entity(tableName = "video_record")
public class VideoRecord {
    @PrimaryKey
    public long id;

    @ColumnInfo(name = "update_time")
    public long updateTime;

    @ColumnInfo(name = "extra1")
    public String extra1;

    @ColumnInfo(name = "extra2")
    public String extra2;

    @ColumnInfo(name = "extra3")
    public String extra3;
}
