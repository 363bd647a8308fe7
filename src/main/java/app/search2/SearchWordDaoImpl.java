/*
 * Implements the search-word DAO on a RoomDatabase with its own SQL, statement binding and cursor
 * mapping. Each write is a Completable that, on each subscription, opens a transaction, runs one
 * statement and commits. The two delete statements are compiled once and shared through acquire
 * and release. Reads wrap a RoomSQLiteQuery in a Callable that maps cursor rows to SearchWord
 * objects, either as a Flowable that re-runs when search_word changes or as a Single for the
 * count.
 */
package app.search2;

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

public final class SearchWordDaoImpl implements SearchWordDao {
    /**
     * Every query and every begin/end transaction call goes through this one database.
     */
    private final RoomDatabase database;

    /**
     * Prepared INSERT OR REPLACE for a SearchWord, filled by bind below.
     */
    private final EntityInsertionAdapter<SearchWord> insertionAdapter;

    /**
     * Shared statements: acquire hands out the compiled statement and release returns it, so every
     * caller must release it when done.
     */
    private final SharedSQLiteStatement deleteOldStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public SearchWordDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<SearchWord>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE removes any existing row the new one conflicts with on a
                // unique constraint and then inserts, so adding a row with an existing key
                // overwrites it instead of failing.
                return "INSERT OR REPLACE INTO `search_word` (`id`,`word`,`update_time`,`extra1`,`extra2`,`extra3`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SearchWord value) {
                // Placeholder indexes are 1-based and follow the column list: 1 id, 2 word, 3
                // update_time, 4 to 6 extra1 to extra3. Null strings must go through bindNull.
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.id);
                }
                if (value.word == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.word);
                }
                // updateTime is bound as a long on every insert and is never bound as NULL.
                statement.bindLong(3, value.updateTime);
                if (value.extra1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.extra1);
                }
                if (value.extra2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.extra2);
                }
                if (value.extra3 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.extra3);
                }
            }
        };
        this.deleteOldStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The subquery sorts ascending by update_time, so LIMIT picks the oldest rows.
                // With rows at times 1 to 5 and a limit of 3, the rows at 1, 2 and 3 are deleted.
                // A limit of 0 deletes nothing, and in SQLite a negative LIMIT has no bound, so
                // every row goes.
                String _query = "delete from search_word where id in(select id from search_word order by update_time limit ?)";
                return _query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM search_word";
                return _query;
            }
        };
    }

    @Override
    public Completable insert(final SearchWord word) {
        // Nothing runs until subscription, and each subscription inserts again. endTransaction in
        // finally commits only if setTransactionSuccessful was reached. If insert throws, the
        // transaction rolls back and the error reaches the Completable.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(word);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable deleteOldest(final int limit) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteOldStatement.acquire();
                int _argIndex = 1;
                // The statement has a single placeholder, index 1, which holds the LIMIT value.
                _stmt.bindLong(_argIndex, limit);
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                    // The statement is released after endTransaction, including on failure, so the
                    // next call can acquire it again.
                    deleteOldStatement.release(_stmt);
                }
            }
        });
    }

    @Override
    public Completable deleteAll() {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                    deleteAllStatement.release(_stmt);
                }
            }
        });
    }

    @Override
    public Flowable<List<SearchWord>> getAllWords() {
        final String _sql = "SELECT * FROM search_word order by update_time DESC";
        // The query has zero bind arguments. It is released only in the callable's finalize, so it
        // stays alive for as long as the Flowable may re-run the callable.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Naming search_word as the observed table makes RxRoom re-run call and emit a fresh list
        // after each write to that table.
        return RxRoom.createFlowable(database, false, new String[]{"search_word"}, new Callable<List<SearchWord>>() {
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public List<SearchWord> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Columns are looked up by name on each run, so the mapping does not depend on
                    // the column order of SELECT *. A missing column throws.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                    final int _cursorIndexOfExtra1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra1");
                    final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
                    final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
                    // The list is sized to the row count. An empty table gives an empty list, not
                    // an error.
                    final List<SearchWord> _result = new ArrayList<SearchWord>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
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
    public Single<Integer> countWords() {
        final String _sql = "SELECT count(*) from search_word";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // This Single runs call once per subscription and does not follow table changes.
        return RxRoom.createSingle(new Callable<Integer>() {
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final Integer _result;
                    // count(*) yields one row. If there is no row or the value is NULL, _result
                    // stays null and the Single fails with EmptyResultSetException instead of
                    // emitting null.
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

    /**
     * No type converters are needed, because every column maps to a String or a long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
