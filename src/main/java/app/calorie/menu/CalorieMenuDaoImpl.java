/*
 * Implements CalorieMenuDao by binding SQL by hand against a RoomDatabase. insert runs an
 * EntityInsertionAdapter inside a transaction. findById runs a one-row query and maps its columns
 * onto a new entity. countMenus wraps a count query in a Single that runs only when subscribed.
 * Entity fields map to columns in a fixed order: id, date, then list for listJson.
 */
package app.calorie.menu;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class CalorieMenuDaoImpl implements CalorieMenuDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CalorieMenuEntity> __insertionAdapterOfCalorieMenuEntity;

  public CalorieMenuDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter binds id, date and listJson to placeholders 1, 2 and 3 in that order, and binds
    // a null field as SQL NULL.
    this.__insertionAdapterOfCalorieMenuEntity = new EntityInsertionAdapter<CalorieMenuEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `calorie_menu` (`id`,`date`,`list`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalorieMenuEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.date == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.date);
        }
        if (value.listJson == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.listJson);
        }
      }
    };
  }

  /**
   * No type converters are needed because every column is a plain string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(CalorieMenuEntity entity) {
    // This fails fast inside a suspending transaction. The begin/end pair makes the insert atomic,
    // and endTransaction in finally rolls back unless setTransactionSuccessful was reached.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCalorieMenuEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CalorieMenuEntity findById(final String id) {
    final String _sql = "SELECT * from calorie_menu WHERE id = ? LIMIT 1";
    // The query object is acquired with room for one bind argument and must be released in the
    // finally block so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so a missing column throws instead of reading the wrong
      // field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfListJson = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
      final CalorieMenuEntity _result;
      // Only the first row is read; when no row has the id, the method returns null rather than
      // throwing.
      if (_cursor.moveToFirst()) {
        _result = new CalorieMenuEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _result.date = null;
        } else {
          _result.date = _cursor.getString(_cursorIndexOfDate);
        }
        if (_cursor.isNull(_cursorIndexOfListJson)) {
          _result.listJson = null;
        } else {
          _result.listJson = _cursor.getString(_cursorIndexOfListJson);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<Integer> countMenus() {
    final String _sql = "SELECT count(*) from calorie_menu";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs again on every subscription, so the statement is kept until the Callable is
    // finalized instead of being released after one call.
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
          if (_cursor.moveToFirst()) {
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
          // A missing row or a null count reaches subscribers as an EmptyResultSetException
          // through the Single's error path, never as a null value.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
