/*
 * Gives Room the SQLite plumbing for CalorieMenuDaoDatabase. The open helper's delegate creates
 * calorie_menu, checks its columns each time the file opens and drops it on destructive migration,
 * informing registered callbacks at each stage. onOpen records the handle and starts the
 * invalidation tracker watching calorie_menu. clearAllTables wipes the table off the main thread,
 * and the DAO is created lazily once and then shared.
 */
package com.evtaza.func.database.menu;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.calorie.menu.CalorieMenuDao;
import app.calorie.menu.CalorieMenuDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of CalorieMenuDaoDatabase, holding the single calorie_menu table (calorie diary, one day per row, calorie_menu.db). Written the way
 * Room generates it; Room finds it by reflection as CalorieMenuDaoDatabase_Impl.
 */
public final class CalorieMenuDaoDatabase_Impl extends CalorieMenuDaoDatabase {
  /**
   * Set only inside the synchronized block of getCalorieMenuDao; volatile makes the unlocked read
   * there see a fully constructed DAO.
   */
  private volatile CalorieMenuDao _calorieMenuDao;

  /**
   * Called by Room during build; the helper returned opens the named file and drives the delegate
   * below for creation, migration and opening.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 here is the schema version and must match the @Database version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Must stay in step with onValidateSchema: id is the non-null text primary key, while date
        // and list are nullable text, list holding the day's meals as one string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `calorie_menu` (`id` TEXT NOT NULL, `date` TEXT, `list` TEXT, PRIMARY KEY(`id`))");
        // The identity value written here is what RoomOpenHelper compares on later opens with the
        // first string passed to it below; both literals must be equal.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '61a41d314e75fd6d17283dc7ebbf526e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only reached on destructive migration; builder callbacks hear of it after the table is
        // gone.
        _db.execSQL("DROP TABLE IF EXISTS `calorie_menu`");
        if (CalorieMenuDaoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CalorieMenuDaoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CalorieMenuDaoDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once for a brand-new file, after createAllTables, passing the new database to every
      // builder callback.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (CalorieMenuDaoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CalorieMenuDaoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CalorieMenuDaoDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is kept and invalidation tracking started before the callbacks, so their
        // queries already run against a tracked database.
        CalorieMenuDaoDatabase_Impl.this.mDatabase = _db;
        CalorieMenuDaoDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (CalorieMenuDaoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CalorieMenuDaoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CalorieMenuDaoDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's FTS content-sync triggers are cleared before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of calorie_menu; it must match the CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsCalorieMenu = new HashMap<String, TableInfo.Column>(3);
        // Arguments: column name, SQL type, not-null, primary key position (0 when not a key),
        // default value; id alone is the key, at position 1.
        _columnsCalorieMenu.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalorieMenu.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // list is nullable, so a stored day may have no meal data at all.
        _columnsCalorieMenu.put("list", new TableInfo.Column("list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalorieMenu = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalorieMenu = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCalorieMenu = new TableInfo("calorie_menu", _columnsCalorieMenu, _foreignKeysCalorieMenu, _indicesCalorieMenu);
        // Reads the real table's shape from the file; a missing table or any extra, absent or
        // retyped column makes the comparison fail.
        final TableInfo _existingCalorieMenu = TableInfo.read(_db, "calorie_menu");
        // A mismatch makes Room abort the open with both shapes in the message, so entity changes
        // need a version bump and migration.
        if (! _infoCalorieMenu.equals(_existingCalorieMenu)) {
          return new RoomOpenHelper.ValidationResult(false, "calorie_menu(app.calorie.menu.CalorieMenuEntity).\n"
                  + " Expected:\n" + _infoCalorieMenu + "\n"
                  + " Found:\n" + _existingCalorieMenu);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "61a41d314e75fd6d17283dc7ebbf526e", "ed60592c02c62b10a672b29a8615ad32");
    // Only name and callback are configured; how the file is opened is left to the factory from
    // the Room builder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // With no shadow tables and no views, calorie_menu is the only table whose writes reach the
    // tracker's observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "calorie_menu");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete, checkpoint and VACUUM block on
    // storage.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Room's own transaction calls are used so the invalidation tracker notices the delete when
      // the transaction ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `calorie_menu`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Always runs, even after a failed delete; a full WAL checkpoint first lets the following
      // VACUUM reclaim the freed space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when the caller wrapped this call in
      // one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO class to the converters its implementation needs, letting Room check they were
    // given to the builder.
    _typeConvertersMap.put(CalorieMenuDao.class, CalorieMenuDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public CalorieMenuDao getCalorieMenuDao() {
    // Unlocked fast path once the DAO exists; the re-check under the lock stops two threads from
    // each building one.
    if (_calorieMenuDao != null) {
      return _calorieMenuDao;
    } else {
      synchronized(this) {
        if(_calorieMenuDao == null) {
          _calorieMenuDao = new CalorieMenuDaoImpl(this);
        }
        return _calorieMenuDao;
      }
    }
  }
}
