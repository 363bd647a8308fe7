/*
 * Implements the favourites DAO by binding and reading its SQL directly on a RoomDatabase. The
 * constructor builds one insertion adapter and two shared delete statements, and every later call
 * reuses them. Writes are wrapped in Completable.fromCallable, so each one runs in its own
 * transaction only when subscribed. Reads take a pooled RoomSQLiteQuery when the method is called
 * and run it inside RxRoom callables. Those callables map cursor columns by name onto FavFood
 * fields and return the query to the pool from finalize. A missing row surfaces as an
 * EmptyResultSetException error instead of a null value.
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

import com.melvetro.recipe.database.entity.FavFood;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class FavFoodDaoImpl implements FavFoodDao {
    /**
     * The one database used by the adapter, both delete statements and each query callable.
     */
    private final RoomDatabase db;

    /**
     * Compiles the INSERT OR REPLACE statement once and rebinds all twelve parameters for each
     * entity inserted.
     */
    private final EntityInsertionAdapter<FavFood> insertionAdapter;

    /**
     * SharedSQLiteStatement hands out one compiled statement at a time; every acquire must be
     * matched by a release, which deleteById does in its finally block.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public FavFoodDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<FavFood>(db) {
            @Override
            public String createQuery() {
                // The column order here fixes the parameter indexes used in bind: id is 1,
                // cover_url is 2, and so on up to extra3 at 12. OR REPLACE deletes a stored row
                // that clashes on a unique or primary key and inserts the new one. Re-adding an
                // existing favourite therefore replaces it instead of failing.
                return "INSERT OR REPLACE INTO `fav_food` (`id`,`cover_url`,`name`,`effect`,`update_time`,`img_width`,`img_height`,`image_host`,`content`,`extra1`," +
                        "`extra2`,`extra3`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FavFood value) {
                // The four numeric values (id, updateTime, imgWidth, imgHeight) are bound without
                // a null check, unlike the string columns.
                stmt.bindLong(1, value.id);
                // bindString rejects null, so an absent string is bound with bindNull. For
                // example, a favourite with no cover url stores NULL in cover_url, and getAll
                // later reads it back as null.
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
        // Both delete statements are built once and reused; the ? in the by-id query is bound
        // again on each call.
        this.deleteByIdStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM fav_food where id = ?";
                return _query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM fav_food";
                return _query;
            }
        };
    }

    @Override
    public Completable insert(final FavFood favFood) {
        // fromCallable defers the insert until subscription and completes with no value; an
        // exception from the adapter reaches the subscriber as onError.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The transaction makes the write commit as one unit. setTransactionSuccessful
                // must run before endTransaction or the change is rolled back, which is what
                // happens when insert throws.
                db.beginTransaction();
                try {
                    insertionAdapter.insert(favFood);
                    db.setTransactionSuccessful();
                    return null;
                } finally {
                    db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable deleteById(final long id) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The statement is acquired before the transaction and released only after
                // endTransaction, so it is not handed out again while it is still executing.
                final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
                // The id is bound on every call because the same compiled statement serves every
                // deleteById.
                _stmt.bindLong(1, id);
                db.beginTransaction();
                try {
                    // The count of removed rows is discarded, so deleting an id that is not stored
                    // still completes normally.
                    _stmt.executeUpdateDelete();
                    db.setTransactionSuccessful();
                    return null;
                } finally {
                    db.endTransaction();
                    deleteByIdStatement.release(_stmt);
                }
            }
        });
    }

    @Override
    public Completable deleteAll() {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Follows the same acquire, transaction and release pattern as deleteById, with
                // nothing to bind; on an empty table it still completes normally.
                final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
                db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    db.setTransactionSuccessful();
                    return null;
                } finally {
                    db.endTransaction();
                    deleteAllStatement.release(_stmt);
                }
            }
        });
    }

    @Override
    public Single<Integer> count() {
        final String _sql = "SELECT count(*) from fav_food";
        // The query is taken from Room's pool when count() is called, not when it is subscribed.
        // It goes back to the pool only from the callable's finalize, so each call holds one
        // pooled query until the callable is collected.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // createSingle runs the callable once per subscription and emits its value. A thrown
        // exception, including the empty-result one below, reaches the subscriber as onError.
        return RxRoom.createSingle(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    Integer _result;
                    // No row and a NULL in column 0 both leave _result null, and both end in
                    // EmptyResultSetException, because a Single cannot emit null.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _cursor.getInt(0);
                        }
                    } else {
                        _result = null;
                    }
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor whether the mapping succeeds or throws.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The pooled query is returned when the callable is garbage-collected rather than
                // after each run, because the same query is reused for every subscription.
                _statement.release();
            }
        });
    }

    @Override
    public Flowable<List<FavFood>> getAll() {
        final String _sql = "SELECT * FROM fav_food order by update_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Naming the fav_food table makes RxRoom rerun the callable and emit a new list whenever
        // that table changes, for example after insert or deleteById. The false flag means the
        // query is not wrapped in a transaction.
        return RxRoom.createFlowable(db, false, new String[]{"fav_food"}, new Callable<List<FavFood>>() {
            @Override
            public List<FavFood> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // Indexes are looked up by column name once per run, so the table's column
                    // order does not matter; a missing column throws IllegalArgumentException.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfEffect = CursorUtil.getColumnIndexOrThrow(_cursor, "effect");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                    final int _cursorIndexOfImgWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "img_width");
                    final int _cursorIndexOfImgHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "img_height");
                    final int _cursorIndexOfImageHost = CursorUtil.getColumnIndexOrThrow(_cursor, "image_host");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra1");
                    final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
                    final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
                    // The list is sized from the cursor's row count, so it never has to grow. An
                    // empty table yields an empty list rather than an error, unlike count and
                    // getById.
                    final List<FavFood> _result = new ArrayList<FavFood>(_cursor.getCount());
                    // The cursor starts before the first row, so this loop visits every row in
                    // update_time DESC order. Rows updated at 300, 100 and 200 end up in the list
                    // as 300, 200, 100.
                    while (_cursor.moveToNext()) {
                        final FavFood _item;
                        _item = new FavFood();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.id = _tmpId;
                        final String _tmpCoverUrl;
                        // Each nullable string is checked with isNull first, so a column stored by
                        // bindNull comes back as null on the entity.
                        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                            _tmpCoverUrl = null;
                        } else {
                            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                        }
                        _item.coverUrl = _tmpCoverUrl;
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _item.name = _tmpName;
                        final String _tmpEffect;
                        if (_cursor.isNull(_cursorIndexOfEffect)) {
                            _tmpEffect = null;
                        } else {
                            _tmpEffect = _cursor.getString(_cursorIndexOfEffect);
                        }
                        _item.effect = _tmpEffect;
                        final long _tmpUpdateTime;
                        // Numeric columns are read without a null check, so a NULL in one of them
                        // would read back as 0.
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _item.updateTime = _tmpUpdateTime;
                        final int _tmpImgWidth;
                        _tmpImgWidth = _cursor.getInt(_cursorIndexOfImgWidth);
                        _item.imgWidth = _tmpImgWidth;
                        final int _tmpImgHeight;
                        _tmpImgHeight = _cursor.getInt(_cursorIndexOfImgHeight);
                        _item.imgHeight = _tmpImgHeight;
                        final String _tmpImageHost;
                        if (_cursor.isNull(_cursorIndexOfImageHost)) {
                            _tmpImageHost = null;
                        } else {
                            _tmpImageHost = _cursor.getString(_cursorIndexOfImageHost);
                        }
                        _item.imageHost = _tmpImageHost;
                        final String _tmpContent;
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _tmpContent = null;
                        } else {
                            _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        }
                        _item.content = _tmpContent;
                        final String _tmpExtra;
                        if (_cursor.isNull(_cursorIndexOfExtra)) {
                            _tmpExtra = null;
                        } else {
                            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                        }
                        _item.extra1 = _tmpExtra;
                        final String _tmpExtra2;
                        if (_cursor.isNull(_cursorIndexOfExtra2)) {
                            _tmpExtra2 = null;
                        } else {
                            _tmpExtra2 = _cursor.getString(_cursorIndexOfExtra2);
                        }
                        _item.extra2 = _tmpExtra2;
                        final String _tmpExtra3;
                        if (_cursor.isNull(_cursorIndexOfExtra3)) {
                            _tmpExtra3 = null;
                        } else {
                            _tmpExtra3 = _cursor.getString(_cursorIndexOfExtra3);
                        }
                        _item.extra3 = _tmpExtra3;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Releases this method's pooled query. The Flowable reruns the same query on every
                // table change, so the query cannot be released any earlier.
                _statement.release();
            }
        });
    }

    @Override
    public Single<FavFood> getById(final long id) {
        final String _sql = "SELECT * from fav_food where id = ?";
        // The 1 reserves one bind argument, and SQLite arguments are 1-based, so the id goes to
        // index 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // The id is bound once, before the Single is built, so every subscription looks up the
        // same row.
        return RxRoom.createSingle(new Callable<FavFood>() {
            @Override
            public FavFood call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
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
                    final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra1");
                    final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
                    final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
                    final FavFood _result;
                    // Only the first row is read; any further rows matching the id are ignored.
                    if (_cursor.moveToFirst()) {
                        _result = new FavFood();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.id = _tmpId;
                        final String _tmpCoverUrl;
                        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                            _tmpCoverUrl = null;
                        } else {
                            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                        }
                        _result.coverUrl = _tmpCoverUrl;
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _result.name = _tmpName;
                        final String _tmpEffect;
                        if (_cursor.isNull(_cursorIndexOfEffect)) {
                            _tmpEffect = null;
                        } else {
                            _tmpEffect = _cursor.getString(_cursorIndexOfEffect);
                        }
                        _result.effect = _tmpEffect;
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _result.updateTime = _tmpUpdateTime;
                        final int _tmpImgWidth;
                        _tmpImgWidth = _cursor.getInt(_cursorIndexOfImgWidth);
                        _result.imgWidth = _tmpImgWidth;
                        final int _tmpImgHeight;
                        _tmpImgHeight = _cursor.getInt(_cursorIndexOfImgHeight);
                        _result.imgHeight = _tmpImgHeight;
                        final String _tmpImageHost;
                        if (_cursor.isNull(_cursorIndexOfImageHost)) {
                            _tmpImageHost = null;
                        } else {
                            _tmpImageHost = _cursor.getString(_cursorIndexOfImageHost);
                        }
                        _result.imageHost = _tmpImageHost;
                        final String _tmpContent;
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _tmpContent = null;
                        } else {
                            _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        }
                        _result.content = _tmpContent;
                        final String _tmpExtra;
                        if (_cursor.isNull(_cursorIndexOfExtra)) {
                            _tmpExtra = null;
                        } else {
                            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                        }
                        _result.extra1 = _tmpExtra;
                        final String _tmpExtra2;
                        if (_cursor.isNull(_cursorIndexOfExtra2)) {
                            _tmpExtra2 = null;
                        } else {
                            _tmpExtra2 = _cursor.getString(_cursorIndexOfExtra2);
                        }
                        _result.extra2 = _tmpExtra2;
                        final String _tmpExtra3;
                        if (_cursor.isNull(_cursorIndexOfExtra3)) {
                            _tmpExtra3 = null;
                        } else {
                            _tmpExtra3 = _cursor.getString(_cursorIndexOfExtra3);
                        }
                        _result.extra3 = _tmpExtra3;
                    } else {
                        _result = null;
                    }
                    // No matching row leaves _result null, and that becomes an
                    // EmptyResultSetException error. For example, getById(42) on a table without
                    // id 42 fails this way instead of emitting.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * The list is empty because every column maps to a plain long, int or String, so no type
     * converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
