/*
 * Maps HistoryFood objects to rows of the history_food table in a RoomDatabase and back. Writes
 * (insert, deleteOldest, deleteAll) are wrapped in Completables that do nothing until subscribed
 * and then run their statement inside a transaction. Reads return a Single for the row count, or
 * Flowables that run their query on subscription and again whenever Room reports that history_food
 * has changed. The insertion adapter and the two shared delete statements are built once in the
 * constructor and reused; each shared statement is acquired before use and released afterwards.
 * Each read method acquires a pooled RoomSQLiteQuery when it is called, and the callable releases
 * that query in finalize.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvetro.recipe.database.entity.HistoryFood;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryFoodDaoImpl implements HistoryFoodDao {
  // Database that every statement and query here runs against; its transactions bracket each
  // write.
  private final RoomDatabase __db;
  // Binds the twelve HistoryFood fields to positional parameters in the same order as the column
  // list of its INSERT; only insert uses it.
  private final EntityInsertionAdapter<HistoryFood> __insertionAdapterOfHistoryFood;
  // Shared statement that deletes the N rows with the smallest update_time; a caller must acquire
  // it, bind N, execute, then release it, as deleteOldest does.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldest;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds the adapter and both shared statements once against __db, so every later call on this
  // instance reuses them instead of creating new ones.
  public HistoryFoodDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryFood = new EntityInsertionAdapter<HistoryFood>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means inserting a food whose id clashes with an existing row replaces
        // that row instead of failing, which also overwrites its update_time.
        return "INSERT OR REPLACE INTO `history_food` (`id`,`cover_url`,`name`,`effect`,`update_time`,`img_width`,`img_height`,`image_host`,`content`,`extra1`,`extra2`,`extra3`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryFood value) {
        // id and the three numeric columns are primitives and are bound directly; every String
        // field is null-checked so that a null field is stored as SQL NULL.
        stmt.bindLong(1, value.id);
        if (value.coverUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.coverUrl);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.effect == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.effect);
        }
        // Indexes 5 to 7 must match update_time, img_width and img_height in the column list;
        // reordering either side alone would store values in the wrong columns.
        stmt.bindLong(5, value.updateTime);
        stmt.bindLong(6, value.imgWidth);
        stmt.bindLong(7, value.imgHeight);
        if (value.imageHost == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.imageHost);
        }
        if (value.content == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.content);
        }
        if (value.extra1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.extra1);
        }
        if (value.extra2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.extra2);
        }
        if (value.extra3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.extra3);
        }
      }
    };
    this.__preparedStmtOfDeleteOldest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery takes the ids of the ? rows with the lowest update_time, oldest first, and
        // deletes them; for example, a bound 3 on a table of 10 rows leaves the 7 most recent, and
        // 0 deletes nothing.
        final String _query = "delete from history_food where id in(select id from history_food order by update_time limit ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM history_food";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final HistoryFood food) {
    // The callable runs only on subscription; any exception from the insert reaches the subscriber
    // as onError after the transaction has been ended.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfHistoryFood.insert(food);
          // Marking the transaction successful before endTransaction is what commits it; if insert
          // throws, this line is skipped and endTransaction rolls the insert back.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteOldest(final int limit) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The limit is bound before the transaction starts; the same shared statement is bound
        // again on every call, so a value from an earlier call never lingers.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldest.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, limit);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after endTransaction, on both success and failure, so the next deleteOldest
          // or another thread can acquire the statement again.
          __preparedStmtOfDeleteOldest.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> count() {
    final String _sql = "SELECT count(*) from history_food";
    // Zero arguments to bind; the query is taken from Room's pool when count() is called, not when
    // the Single is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs the query on each subscription and emits the count as a single value, or an error.
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // SELECT count(*) yields one row even on an empty table, giving 0, so the null branches
          // below only matter if no row comes back.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          // A Single cannot emit null, so a missing or NULL result is turned into an
          // EmptyResultSetException that reaches the subscriber as onError.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Flowable<HistoryFood> getById(final long foodId) {
    final String _sql = "SELECT * from history_food where id = ?";
    // foodId is bound once here, so every re-run of the Flowable's query looks up the same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, foodId);
    // The tables array tells Room which invalidations trigger a re-run; any write to history_food,
    // including a delete of this row, makes the callable run again.
    return RxRoom.createFlowable(__db, false, new String[]{"history_food"}, new Callable<HistoryFood>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public HistoryFood call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name, so SELECT * works whatever the column order in the table;
          // a missing column makes getColumnIndexOrThrow throw.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEffect = CursorUtil.getColumnIndexOrThrow(_cursor, "effect");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfImgWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "img_width");
          final int _cursorIndexOfImgHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "img_height");
          final int _cursorIndexOfImageHost = CursorUtil.getColumnIndexOrThrow(_cursor, "image_host");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfExtra1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra1");
          final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
          final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
          final HistoryFood _result;
          // Only the first row is mapped; with no matching row the callable returns null.
          if(_cursor.moveToFirst()) {
            _result = new HistoryFood();
            _result.id = _cursor.getLong(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _result.coverUrl = null;
            } else {
              _result.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _result.name = null;
            } else {
              _result.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfEffect)) {
              _result.effect = null;
            } else {
              _result.effect = _cursor.getString(_cursorIndexOfEffect);
            }
            // update_time, img_width and img_height are read as primitives without a null check,
            // matching how they are bound on insert.
            _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result.imgWidth = _cursor.getInt(_cursorIndexOfImgWidth);
            _result.imgHeight = _cursor.getInt(_cursorIndexOfImgHeight);
            if (_cursor.isNull(_cursorIndexOfImageHost)) {
              _result.imageHost = null;
            } else {
              _result.imageHost = _cursor.getString(_cursorIndexOfImageHost);
            }
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _result.content = null;
            } else {
              _result.content = _cursor.getString(_cursorIndexOfContent);
            }
            if (_cursor.isNull(_cursorIndexOfExtra1)) {
              _result.extra1 = null;
            } else {
              _result.extra1 = _cursor.getString(_cursorIndexOfExtra1);
            }
            if (_cursor.isNull(_cursorIndexOfExtra2)) {
              _result.extra2 = null;
            } else {
              _result.extra2 = _cursor.getString(_cursorIndexOfExtra2);
            }
            if (_cursor.isNull(_cursorIndexOfExtra3)) {
              _result.extra3 = null;
            } else {
              _result.extra3 = _cursor.getString(_cursorIndexOfExtra3);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Flowable<List<HistoryFood>> getAll() {
    // Newest first, capped at 200; for example, with 250 rows the 50 with the oldest update_time
    // are left out of the list but stay in the table.
    final String _sql = "SELECT * FROM history_food order by update_time DESC LIMIT 200";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Emits a freshly built list on subscription and after every change to history_food, so
    // subscribers always see the current first 200 rows.
    return RxRoom.createFlowable(__db, false, new String[]{"history_food"}, new Callable<List<HistoryFood>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<HistoryFood> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEffect = CursorUtil.getColumnIndexOrThrow(_cursor, "effect");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfImgWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "img_width");
          final int _cursorIndexOfImgHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "img_height");
          final int _cursorIndexOfImageHost = CursorUtil.getColumnIndexOrThrow(_cursor, "image_host");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfExtra1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra1");
          final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
          final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
          // Pre-sized to the cursor's row count; an empty table yields an empty list, never null.
          final List<HistoryFood> _result = new ArrayList<HistoryFood>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row in the query's
          // update_time order.
          while(_cursor.moveToNext()) {
            final HistoryFood _item;
            _item = new HistoryFood();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _item.coverUrl = null;
            } else {
              _item.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfEffect)) {
              _item.effect = null;
            } else {
              _item.effect = _cursor.getString(_cursorIndexOfEffect);
            }
            _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item.imgWidth = _cursor.getInt(_cursorIndexOfImgWidth);
            _item.imgHeight = _cursor.getInt(_cursorIndexOfImgHeight);
            if (_cursor.isNull(_cursorIndexOfImageHost)) {
              _item.imageHost = null;
            } else {
              _item.imageHost = _cursor.getString(_cursorIndexOfImageHost);
            }
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _item.content = null;
            } else {
              _item.content = _cursor.getString(_cursorIndexOfContent);
            }
            if (_cursor.isNull(_cursorIndexOfExtra1)) {
              _item.extra1 = null;
            } else {
              _item.extra1 = _cursor.getString(_cursorIndexOfExtra1);
            }
            if (_cursor.isNull(_cursorIndexOfExtra2)) {
              _item.extra2 = null;
            } else {
              _item.extra2 = _cursor.getString(_cursorIndexOfExtra2);
            }
            if (_cursor.isNull(_cursorIndexOfExtra3)) {
              _item.extra3 = null;
            } else {
              _item.extra3 = _cursor.getString(_cursorIndexOfExtra3);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Nothing to bind; the whole table is emptied by one statement inside a transaction, so on
        // failure no rows are removed.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  // Returns an empty list: every column here is bound and read as a plain long, int or String, so
  // no converter class is involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
