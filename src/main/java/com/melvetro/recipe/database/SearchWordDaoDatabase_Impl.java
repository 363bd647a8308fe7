/*
 * Gives Room the open helper, invalidation tracker and DAO for the search_word database.
 * RoomOpenHelper drives the delegate below: on a fresh file it creates the table and the master
 * row, it checks the stored identity hash and the column shape, and on open it hands the database
 * to Room and its invalidation tracker. clearAllTables empties the one table, and getSearchWordDao
 * builds a single shared DAO on first use.
 */
package com.melvetro.recipe.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.dao.SearchWordDao;
import app.database.dao.SearchWordDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of SearchWordDaoDatabase, holding the single search_word table (recipe search history, search_word.db). Written the way
 * Room generates it; Room finds it by reflection as SearchWordDaoDatabase_Impl.
 */
public final class SearchWordDaoDatabase_Impl extends SearchWordDaoDatabase {
  /**
   * volatile, so the double-checked lock in getSearchWordDao shows other threads a fully built
   * DAO.
   */
  private volatile SearchWordDao _searchWordDao;

  /**
   * Routes SQLite's create, open and migrate events through RoomOpenHelper to the delegate; the
   * two strings after it are the current and legacy identity hashes checked against
   * room_master_table.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 here is the schema version and must match the @Database version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is a TEXT primary key, so every word row needs a unique string id; update_time is NOT
        // NULL to match the entity's primitive long.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_word` (`id` TEXT NOT NULL, `word` TEXT, `update_time` INTEGER NOT NULL, `extra1` TEXT, `extra2` TEXT, `extra3` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that RoomOpenHelper compares on later opens; it must equal the
        // first hash passed below, or opening fails. INSERT OR REPLACE keeps a single row, so
        // running this again does not duplicate it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b019e58c9e4029e7e49929b4caa4976f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the data table during a destructive migration; callbacks registered on the
        // builder are then told through onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `search_word`");
        if (SearchWordDaoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SearchWordDaoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SearchWordDaoDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (SearchWordDaoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SearchWordDaoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SearchWordDaoDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference is set before invalidation tracking starts and before user onOpen
        // callbacks run.
        SearchWordDaoDatabase_Impl.this.mDatabase = _db;
        SearchWordDaoDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (SearchWordDaoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SearchWordDaoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SearchWordDaoDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before migrating; this schema declares no FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of search_word; it must match the CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsSearchWord = new HashMap<String, TableInfo.Column>(6);
        // Each Column gives the name, type, not-null, primary-key position (1 for id, 0 for the
        // rest), default and origin; any difference from what TableInfo.read finds fails
        // validation.
        _columnsSearchWord.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchWord.put("word", new TableInfo.Column("word", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchWord.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchWord.put("extra1", new TableInfo.Column("extra1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchWord.put("extra2", new TableInfo.Column("extra2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchWord.put("extra3", new TableInfo.Column("extra3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchWord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchWord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchWord = new TableInfo("search_word", _columnsSearchWord, _foreignKeysSearchWord, _indicesSearchWord);
        final TableInfo _existingSearchWord = TableInfo.read(_db, "search_word");
        // A mismatch, such as an extra column or word declared NOT NULL on disk, returns false
        // with the expected and found shapes, and Room reports it as an error on open.
        if (! _infoSearchWord.equals(_existingSearchWord)) {
          return new RoomOpenHelper.ValidationResult(false, "search_word(com.melvetro.recipe.database.entity.SearchWord).\n"
                  + " Expected:\n" + _infoSearchWord + "\n"
                  + " Found:\n" + _existingSearchWord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b019e58c9e4029e7e49929b4caa4976f", "cbef96e74686b8af96b16092e185f1b3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so only search_word itself is watched for
    // writes that refresh observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "search_word");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Runs the delete inside a transaction, so if it throws, endTransaction in finally rolls it
      // back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `search_word`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint writes the WAL back into the main file so VACUUM can shrink it; VACUUM
      // cannot run inside a transaction, so it is skipped while an outer one is open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO to the converters it requires so Room can check that they were supplied.
    HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SearchWordDao.class, SearchWordDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public SearchWordDao getSearchWordDao() {
    // Fast path reads the volatile field without locking; the second null check under the lock
    // stops two threads from each building a DAO.
    if (_searchWordDao != null) {
      return _searchWordDao;
    } else {
      synchronized(this) {
        if(_searchWordDao == null) {
          _searchWordDao = new SearchWordDaoImpl(this);
        }
        return _searchWordDao;
      }
    }
  }
}
