/*
 * Gives Room the open helper, invalidation tracker and DAO for the video_record database.
 * RoomOpenHelper drives the delegate: it creates the table and the master row on a fresh file,
 * checks the stored identity hash and the column shape, and then hands the open database to Room
 * and its invalidation tracker. clearAllTables wipes all play records, and getVideoRecordDao
 * creates one shared DAO on first use.
 */
package com.melvetro.recipe.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.dao.VideoRecordDao;
import app.database.dao.VideoRecordDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of VideoRecordDaoDatabase, holding the single video_record table (play records, video_record.db). Written the way
 * Room generates it; Room finds it by reflection as VideoRecordDaoDatabase_Impl.
 */
public final class VideoRecordDaoDatabase_Impl extends VideoRecordDaoDatabase {
  /**
   * volatile and read outside the lock by getVideoRecordDao, so a DAO set by one thread is seen
   * fully built by others.
   */
  private volatile VideoRecordDao _videoRecordDao;

  /**
   * Wires RoomOpenHelper to the delegate and to the current and legacy identity hashes, then asks
   * the configured factory for a helper over configuration.name.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 here is the schema version and must match the @Database version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is an INTEGER primary key declared NOT NULL to match the primitive long in
        // VideoRecord; apart from the three extras there is no text column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_record` (`id` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `extra1` TEXT, `extra2` TEXT, `extra3` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the first hash given to RoomOpenHelper below; if a
        // stored hash differs later, Room refuses to open the file rather than read a different
        // schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6ee9c3bb535b636981d93e097b4dd642')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when a destructive migration wipes the data; registered callbacks are told
        // afterwards through onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `video_record`");
        if (VideoRecordDaoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = VideoRecordDaoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            VideoRecordDaoDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (VideoRecordDaoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = VideoRecordDaoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            VideoRecordDaoDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before internalInitInvalidationTracker sets up tracking on this
        // database, and both must happen before user onOpen callbacks run.
        VideoRecordDaoDatabase_Impl.this.mDatabase = _db;
        VideoRecordDaoDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (VideoRecordDaoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = VideoRecordDaoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            VideoRecordDaoDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops FTS sync triggers before a migration; no FTS table is declared here.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of video_record; it must match the CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsVideoRecord = new HashMap<String, TableInfo.Column>(5);
        // Primary-key position 1 marks id as the only key column, and the rest use 0; not-null is
        // true only for id and update_time, the two primitive longs.
        _columnsVideoRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRecord.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRecord.put("extra1", new TableInfo.Column("extra1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRecord.put("extra2", new TableInfo.Column("extra2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRecord.put("extra3", new TableInfo.Column("extra3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoRecord = new TableInfo("video_record", _columnsVideoRecord, _foreignKeysVideoRecord, _indicesVideoRecord);
        final TableInfo _existingVideoRecord = TableInfo.read(_db, "video_record");
        // Any difference, such as update_time found nullable, fails validation with both table
        // shapes in the message.
        if (! _infoVideoRecord.equals(_existingVideoRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "video_record(com.melvetro.recipe.database.entity.VideoRecord).\n"
                  + " Expected:\n" + _infoVideoRecord + "\n"
                  + " Found:\n" + _existingVideoRecord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6ee9c3bb535b636981d93e097b4dd642", "a06319cfc7c8575b6ddc6351d6f6e18a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are told only of writes to video_record; the empty maps mean no shadow tables and
    // no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "video_record");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Begins before the delete, so if execSQL throws, endTransaction in finally rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `video_record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpointing moves WAL content into the main file so VACUUM can reclaim pages; the
      // inTransaction check skips VACUUM while a caller's outer transaction is still open, because
      // SQLite would reject it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(VideoRecordDao.class, VideoRecordDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public VideoRecordDao getVideoRecordDao() {
    // Once the DAO is built, this path skips the lock; the recheck inside synchronized(this) stops
    // two threads from each creating a VideoRecordDaoImpl.
    if (_videoRecordDao != null) {
      return _videoRecordDao;
    } else {
      synchronized(this) {
        if(_videoRecordDao == null) {
          _videoRecordDao = new VideoRecordDaoImpl(this);
        }
        return _videoRecordDao;
      }
    }
  }
}
