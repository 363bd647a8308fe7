/*
 * Implements search-word storage on a Room database. The constructor builds one insert-or-replace
 * adapter and two reusable delete statements, and every write call shares them. The read queries
 * acquire their own statement on each call. Each write method returns a Completable that does
 * nothing until it is subscribed, then runs its statement inside a transaction. getAll returns a
 * Flowable that re-queries the whole table after each change and emits it newest update first, and
 * count returns a Single with the number of rows.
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

import com.melvetro.recipe.database.entity.SearchWord;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class SearchWordDaoImpl implements SearchWordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchWord> __insertionAdapterOfSearchWord;

  /**
   * Holds one compiled copy of the prune statement. acquire hands it out and release takes it
   * back, so repeated calls do not compile the SQL again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOld;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SearchWordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchWord = new EntityInsertionAdapter<SearchWord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that collides with an existing row on a unique constraint
        // replaces that row instead of failing the insert.
        return "INSERT OR REPLACE INTO `search_word` (`id`,`word`,`update_time`,`extra1`,`extra2`,`extra3`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchWord value) {
        // Placeholders are 1-based and follow the order of the column list above. Each nullable
        // text field is bound with bindNull when it is null and with bindString otherwise.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.word == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.word);
        }
        // update_time is always bound as a number with no null branch, so every inserted row has a
        // value that the prune query and getAll can order by.
        stmt.bindLong(3, value.updateTime);
        if (value.extra1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.extra1);
        }
        if (value.extra2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.extra2);
        }
        if (value.extra3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.extra3);
        }
      }
    };
    this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The inner select takes the ids of the rows with the smallest update_time, up to the
        // bound limit. With 10 rows and an argument of 3, the three least recently updated rows
        // are deleted and 7 remain. An argument of 0 deletes nothing.
        final String _query = "delete from search_word where id in(select id from search_word order by update_time limit ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM search_word";
        return _query;
      }
    };
  }

  // This DAO needs no type converters
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Completable insert(final SearchWord searchWord) {
    // fromCallable defers the work: nothing is written until the Completable is subscribed, and
    // each new subscription inserts again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSearchWord.insert(searchWord);
          // This is reached only if the insert did not throw. Otherwise endTransaction runs
          // without it and the transaction is rolled back.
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
        // Binds the count to the single placeholder of the shared statement. The finally block
        // returns the statement to its holder even when the delete throws.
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
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Removes every row. Because getAll watches this table, its subscribers are then sent an
          // empty list.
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

  @Override
  public Flowable<List<SearchWord>> getAll() {
    final String _sql = "SELECT * FROM search_word order by update_time DESC";
    // The query has no arguments, hence size 0. The same statement serves every re-run of the
    // Flowable and is released only when the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs call once on subscription and again each time a write through this database
    // invalidates search_word, such as an insert or either delete above, and it emits each new
    // list.
    return RxRoom.createFlowable(__db, /* inTransaction= */false, new String[]{"search_word"}, new Callable<List<SearchWord>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<SearchWord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run so the loop can read by index. A
          // column missing from the result makes this throw.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfExtra1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra1");
          final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
          final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
          // The list is sized to the row count, so an empty table gives an empty list rather than
          // an error.
          final List<SearchWord> _result = new ArrayList<SearchWord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchWord _item;
            _item = new SearchWord();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getString(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfWord)) {
              _item.word = null;
            } else {
              _item.word = _cursor.getString(_cursorIndexOfWord);
            }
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

  @Override
  public Single<Integer> count() {
    final String _sql = "SELECT count(*) from search_word";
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
          // count(*) gives its total in the first column of the first row. A missing row or a NULL
          // value leaves _result null, and the check below turns that into an
          // EmptyResultSetException, which ends the Single with an error.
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
}
