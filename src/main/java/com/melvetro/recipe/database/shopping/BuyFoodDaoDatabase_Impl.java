/*
 * Concrete Room database behind the shopping list. Room calls createOpenHelper and
 * createInvalidationTracker while building the database. The open helper's callback creates,
 * drops, validates and opens the buy_food table, and onOpen then keeps the live connection and
 * starts change tracking, so writes made through the DAO can notify observers of buy_food. The
 * schema is spelled out twice, in the CREATE statement and in onValidateSchema, so both must
 * change together with the entity and the version number.
 */
package com.melvetro.recipe.database.shopping;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.shopping.dao.BuyFoodDao;
import app.shopping.dao.BuyFoodDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of BuyFoodDaoDatabase, holding the single buy_food table (shopping list, buy_food.db). Written the way
 * Room generates it; Room finds it by reflection as BuyFoodDaoDatabase_Impl.
 */
public final class BuyFoodDaoDatabase_Impl extends BuyFoodDaoDatabase {
  /**
   * Created on first use by buyFoodDao; volatile so the unlocked null check there never sees a
   * half-built instance made on another thread.
   */
  private volatile BuyFoodDao _buyFoodDao;

  /**
   * Wraps the schema callbacks below in a RoomOpenHelper, which compares the identity hash stored
   * in the file with the first hash passed at the end and then chooses to create, migrate or
   * validate; the resulting callback goes into a platform helper made by the configured factory
   * for the configured file name.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 here is the schema version and must match the @Database version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column order, types and NOT NULL flags here are exactly what onValidateSchema
        // expects; id is the primary key, so one recipe can have at most one row on the list.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `buy_food` (`id` INTEGER NOT NULL, `cover_url` TEXT, `name` TEXT, `effect` TEXT, `update_time` INTEGER NOT NULL, `img_width` INTEGER NOT NULL, `img_height` INTEGER NOT NULL, `image_host` TEXT, `content` TEXT, `extra1` TEXT, `extra2` TEXT, `extra3` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema identity; this string must equal the first hash given to
        // RoomOpenHelper, or the next open treats the file as a different schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '83be9d74a81c94eaf98575842a8ae893')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when a destructive migration is allowed; after the table is dropped, every
        // registered RoomDatabase.Callback is told, and Room then rebuilds an empty table through
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `buy_food`");
        if (BuyFoodDaoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = BuyFoodDaoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            BuyFoodDaoDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Only the registered callbacks run here, because createAllTables has already made the
        // tables in the fresh file.
        if (BuyFoodDaoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = BuyFoodDaoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            BuyFoodDaoDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored first so the database object is usable inside the callbacks run
        // below, and invalidation tracking for buy_food starts on this same connection.
        BuyFoodDaoDatabase_Impl.this.mDatabase = _db;
        BuyFoodDaoDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (BuyFoodDaoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = BuyFoodDaoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            BuyFoodDaoDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears any FTS sync triggers before a migration runs; the schema here declares no FTS
        // table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of buy_food; it must match the CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsBuyFood = new HashMap<String, TableInfo.Column>(12);
        // Each Column takes a name, a type, a NOT NULL flag, a position in the primary key (1 only
        // for id, 0 for the rest), a default value and an origin.
        _columnsBuyFood.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuyFood.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuyFood.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuyFood.put("effect", new TableInfo.Column("effect", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuyFood.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuyFood.put("img_width", new TableInfo.Column("img_width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuyFood.put("img_height", new TableInfo.Column("img_height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuyFood.put("image_host", new TableInfo.Column("image_host", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuyFood.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuyFood.put("extra1", new TableInfo.Column("extra1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuyFood.put("extra2", new TableInfo.Column("extra2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuyFood.put("extra3", new TableInfo.Column("extra3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBuyFood = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBuyFood = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBuyFood = new TableInfo("buy_food", _columnsBuyFood, _foreignKeysBuyFood, _indicesBuyFood);
        // Reads the live table's columns, foreign keys and indices from the file. A mismatch, such
        // as a column renamed without raising the version, fails the open with a message that
        // shows both shapes.
        final TableInfo _existingBuyFood = TableInfo.read(_db, "buy_food");
        if (! _infoBuyFood.equals(_existingBuyFood)) {
          return new RoomOpenHelper.ValidationResult(false, "buy_food(app.database.entity.BuyFood).\n"
                  + " Expected:\n" + _infoBuyFood + "\n"
                  + " Found:\n" + _existingBuyFood);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "83be9d74a81c94eaf98575842a8ae893", "36938ef04571aecfde965cba92da084f");
    // The helper opens the file named in the configuration; with a null name,
    // SupportSQLiteOpenHelper factories create an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker watches only buy_food, and any
    // write to it marks that table's observers as stale.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "buy_food");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed when the database was
    // built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete runs inside a transaction, and the finally block always ends that transaction,
      // so a failed delete is rolled back rather than half applied.
      _db.execSQL("DELETE FROM `buy_food`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves the delete into the main file. VACUUM, which SQLite rejects
      // inside a transaction, then shrinks the file, and it is skipped while an outer transaction
      // is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters the DAO needs, keyed by the DAO class; Room checks them against
    // the converters supplied to its builder.
    _typeConvertersMap.put(BuyFoodDao.class, BuyFoodDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public BuyFoodDao buyFoodDao() {
    // Double-checked locking: once the DAO exists, the fast path skips the lock, and the second
    // check under the lock makes two racing threads share one instance.
    if (_buyFoodDao != null) {
      return _buyFoodDao;
    } else {
      synchronized(this) {
        if(_buyFoodDao == null) {
          _buyFoodDao = new BuyFoodDaoImpl(this);
        }
        return _buyFoodDao;
      }
    }
  }
}
