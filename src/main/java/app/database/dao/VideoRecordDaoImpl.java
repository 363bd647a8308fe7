/*
 * Implements VideoRecordDao with direct cursor and statement code over a Room database. The
 * constructor builds one insert-or-replace adapter and one reusable prune statement, and every
 * insert and deleteOldest call shares them. Each query method acquires its own statement and wraps
 * it in an Rx type. Writes are Completables that run inside a transaction when subscribed.
 * findById and countRecords are Singles that fail with EmptyResultSetException when no value comes
 * back, and getRecentRecords is a Flowable that re-queries after each change to video_record.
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

import com.melvetro.recipe.database.entity.VideoRecord;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class VideoRecordDaoImpl implements VideoRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoRecord> __insertionAdapterOfVideoRecord;

  /**
   * A single compiled prune statement, reused across calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOld;

  public VideoRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoRecord = new EntityInsertionAdapter<VideoRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a record that collides with a stored row on a unique constraint
        // overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `video_record` (`id`,`update_time`,`extra1`,`extra2`,`extra3`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoRecord value) {
        // id and update_time are bound as numbers with no null branch. The three extra text fields
        // are bound with bindNull when they are null. Placeholder positions follow the column list
        // order.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.updateTime);
        if (value.extra1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.extra1);
        }
        if (value.extra2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.extra2);
        }
        if (value.extra3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.extra3);
        }
      }
    };
    this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery sorts by update_time ascending, so the limit picks the least recently
        // updated ids first. For example, an argument of 2 on rows updated at 100, 200 and 300
        // deletes the first two rows.
        final String _query = "delete from video_record where id in(select id from video_record order by update_time limit ?)";
        return _query;
      }
    };
  }

  // This DAO needs no type converters
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Single<VideoRecord> findById(long id) {
    final String _sql = "SELECT * from video_record where id = ?";
    // The statement has one placeholder, filled with the id just below. The bound statement is
    // reused on every subscription and released only when the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createSingle(new Callable<VideoRecord>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public VideoRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfExtra1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra1");
          final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
          final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
          final VideoRecord _result;
          // Only the first row is read. If no row matches the id, _result stays null, and the
          // check below turns that into an EmptyResultSetException. The Single then ends with that
          // error instead of emitting a null value.
          if(_cursor.moveToFirst()) {
            _result = new VideoRecord();
            _result.id = _cursor.getLong(_cursorIndexOfId);
            _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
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
  public Single<Integer> countRecords() {
    final String _sql = "SELECT count(*) from video_record";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
          // count(*) returns one row that holds the total in column 0. A missing row or a NULL
          // value raises EmptyResultSetException instead of emitting null.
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
  public Completable insert(final VideoRecord videoRecord) {
    // The insert is deferred until subscription and runs in a transaction. If the adapter throws,
    // setTransactionSuccessful is skipped, so endTransaction rolls the transaction back.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfVideoRecord.insert(videoRecord);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteOldest(final int l) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Binds the count into the shared statement. The finally block ends the transaction and
        // hands the statement back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOld.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, l);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteOld.release(_stmt);
        }
      }
    });
  }

  @Override
  public Flowable<List<VideoRecord>> getRecentRecords() {
    // The LIMIT is fixed in the SQL, so at most 20 records come back, newest update_time first.
    final String _sql = "SELECT * FROM video_record order by update_time DESC LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the video_record table: each insert or delete through this database makes Room run
    // call again and emit a fresh list.
    return RxRoom.createFlowable(__db, /* inTransaction= */false, new String[]{"video_record"}, new Callable<List<VideoRecord>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<VideoRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfExtra1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra1");
          final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
          final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
          // The list is sized from the cursor, so it holds at most 20 records, and an empty table
          // gives an empty list.
          final List<VideoRecord> _result = new ArrayList<VideoRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VideoRecord _item;
            _item = new VideoRecord();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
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
}
