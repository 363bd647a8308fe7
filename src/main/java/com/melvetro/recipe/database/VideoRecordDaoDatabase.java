/*
 * Declares the Room database over the VideoRecord entity; a version change must be matched in
 * VideoRecordDaoDatabase_Impl's delegate and needs a migration or a destructive fallback.
 */
package com.melvetro.recipe.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.melvetro.recipe.database.entity.VideoRecord;

import app.database.dao.VideoRecordDao;

/**
 * Play records of recipe videos (video_record.db). Schema version 1, not exported.
 */
@Database(entities = VideoRecord.class,
        exportSchema = false,
        version = 1)
public abstract class VideoRecordDaoDatabase extends RoomDatabase {
    public abstract VideoRecordDao getVideoRecordDao();
}
