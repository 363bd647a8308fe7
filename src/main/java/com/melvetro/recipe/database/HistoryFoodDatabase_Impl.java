/*
 * Supplies the SQLite plumbing for HistoryFoodDatabase and its single history_food table. During
 * RoomDatabase setup, createOpenHelper wires up a RoomOpenHelper. Its delegate builds the table
 * and the room_master_table row on first open, checks the identity hash and live table shape on
 * each later open, and drops history_food when a destructive migration is chosen. Registered
 * callbacks are notified after the delegate's own work in dropAllTables, onCreate and onOpen.
 * clearAllTables empties the table off the main thread, and getHistoryFoodDao gives every caller
 * the same lazily built DAO.
 */
package com.melvetro.recipe.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.dao.HistoryFoodDao;
import app.database.dao.HistoryFoodDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HistoryFoodDatabase_Impl extends HistoryFoodDatabase {
  /**
   * Written once under the lock; volatile makes that write visible to the lock-free read in
   * getHistoryFoodDao.
   */
  private volatile HistoryFoodDao historyFoodDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the delegate is the schema version and has to equal the version in the
    // annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns and NOT NULL flags must match the TableInfo built in onValidateSchema(), or
        // validation fails on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `history_food` (`id` INTEGER NOT NULL, `cover_url` TEXT, `name` TEXT, `effect` TEXT, `update_time` INTEGER NOT NULL, `img_width` INTEGER NOT NULL, `img_height` INTEGER NOT NULL, `image_host` TEXT, `content` TEXT, `extra1` TEXT, `extra2` TEXT, `extra3` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores, at key 42, the identity string that is also handed to RoomOpenHelper. When an
        // existing file holds another value, opening fails instead of running against an unknown
        // schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '499dadeed7b671e78f0dfad10ad70bc9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The table is dropped first, then each callback gets onDestructiveMigration with the now
        // empty database.
        _db.execSQL("DROP TABLE IF EXISTS `history_food`");
        if (HistoryFoodDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HistoryFoodDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            HistoryFoodDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables, so callbacks may already write rows into history_food.
        if (HistoryFoodDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HistoryFoodDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            HistoryFoodDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Must come before the callbacks, so the tracker is attached to this connection before any
        // callback can write through it.
        HistoryFoodDatabase_Impl.this.mDatabase = _db;
        HistoryFoodDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (HistoryFoodDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HistoryFoodDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            HistoryFoodDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text sync triggers before the migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsHistoryFood = new HashMap<String, TableInfo.Column>(12);
        // Each entry is name, SQL type, NOT NULL flag, primary key position and default value.
        // Only id has position 1; the rest have 0.
        _columnsHistoryFood.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryFood.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryFood.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryFood.put("effect", new TableInfo.Column("effect", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryFood.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // NOT NULL is true for update_time, img_width and img_height, matching their INTEGER NOT
        // NULL declarations. A nullable live column there would fail validation.
        _columnsHistoryFood.put("img_width", new TableInfo.Column("img_width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryFood.put("img_height", new TableInfo.Column("img_height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryFood.put("image_host", new TableInfo.Column("image_host", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryFood.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryFood.put("extra1", new TableInfo.Column("extra1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryFood.put("extra2", new TableInfo.Column("extra2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryFood.put("extra3", new TableInfo.Column("extra3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryFood = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistoryFood = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistoryFood = new TableInfo("history_food", _columnsHistoryFood, _foreignKeysHistoryFood, _indicesHistoryFood);
        // TableInfo.equals compares columns, foreign keys and indices. Any difference from the
        // live table returns a failed result that shows both shapes.
        final TableInfo _existingHistoryFood = TableInfo.read(_db, "history_food");
        if (! _infoHistoryFood.equals(_existingHistoryFood)) {
          return new RoomOpenHelper.ValidationResult(false, "history_food(com.melvetro.recipe.database.entity.HistoryFood).\n"
                  + " Expected:\n" + _infoHistoryFood + "\n"
                  + " Found:\n" + _existingHistoryFood);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "499dadeed7b671e78f0dfad10ad70bc9", "269e316e4057f4df32996a5e44195587");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // configuration.name selects the file; with no name, the helper keeps the database in memory.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // history_food is the only observed table, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "history_food");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless main-thread queries were allowed when the database was
    // built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // One transaction wraps the delete, so on failure endTransaction rolls it back and the table
      // stays whole.
      _db.execSQL("DELETE FROM `history_food`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally even if the delete failed. VACUUM is skipped while an enclosing
      // transaction is active because SQLite rejects it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room checks these converter classes against the ones registered on the builder.
    _typeConvertersMap.put(HistoryFoodDao.class, HistoryFoodDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public HistoryFoodDao getHistoryFoodDao() {
    // The first check skips the lock once the DAO exists. The second check, under the lock, stops
    // two racing threads from both creating one.
    if (historyFoodDao != null) {
      return historyFoodDao;
    } else {
      synchronized(this) {
        if(historyFoodDao == null) {
          historyFoodDao = new HistoryFoodDaoImpl(this);
        }
        return historyFoodDao;
      }
    }
  }
}
