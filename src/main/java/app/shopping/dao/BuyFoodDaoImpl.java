/*
 * Implements BuyFoodDao against a RoomDatabase using explicitly bound SQLite statements. The
 * constructor prepares one insertion adapter and three reusable delete statements. Each write
 * method wraps its statement in a Completable that, on subscription, acquires the statement, binds
 * arguments, runs it inside a transaction and releases it. Reads build a RoomSQLiteQuery and map
 * each cursor row, column by column, into a new BuyFood. The result is returned directly
 * (getById), as a Single (countBuyFood), or as a Flowable that reruns whenever buy_food changes
 * (getAll).
 */
package app.shopping.dao;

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

import app.database.entity.BuyFood;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class BuyFoodDaoImpl implements BuyFoodDao {
    private final RoomDatabase __db;

    /**
     * Built once here and reused by every insert call.
     */
    private final EntityInsertionAdapter<BuyFood> __insertionAdapterOfBuyFood;

    /**
     * A SharedSQLiteStatement hands out the same compiled statement again after release, so each
     * use must pair acquire with release; the two delete statements below follow the same rule.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOldest;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Only stores the database and creates statement wrappers, so building the DAO runs no SQL.
     */
    public BuyFoodDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBuyFood = new EntityInsertionAdapter<BuyFood>(__db) {
            @Override
            public String createQuery() {
                // The twelve placeholders follow the column list in order. bind below must fill
                // positions 1 to 12 in exactly this order, so adding a column means changing both.
                return "INSERT OR REPLACE INTO `buy_food` (`id`,`cover_url`,`name`,`effect`,`update_time`,`img_width`,`img_height`,`image_host`,`content`,`extra1`,`extra2`,`extra3`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BuyFood value) {
                // SQLite parameter indexes start at 1, so position 1 is id.
                stmt.bindLong(1, value.id);
                // Each nullable text field gets an explicit bindNull when it is null; the same
                // pattern repeats for every String column below.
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
                // Primitive fields cannot be null, so update_time and the image sizes are bound
                // directly; an unset value is stored as 0.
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
        // The limit is a bound parameter, so one compiled statement serves every count.
        this.__preparedStmtOfDeleteOldest = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The subquery sorts ascending by update_time and takes the first ? ids, which are
                // the oldest rows. For example, times 10, 20 and 30 with limit 2 delete the rows
                // at 10 and 20. A limit of 0 deletes nothing. In SQLite a negative limit removes
                // the bound, so it deletes every row.
                final String _query = "delete from buy_food where id in(select id from buy_food order by update_time limit ?)";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM buy_food";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM buy_food where id=?";
                return _query;
            }
        };
    }

    @Override
    public Completable insert(final BuyFood buyFood) {
        // fromCallable defers the work: nothing is written until the Completable is subscribed,
        // and it then runs on the subscribing thread.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // If the insert throws, setTransactionSuccessful is skipped, endTransaction rolls
                // back, and the exception reaches the subscriber as an error.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfBuyFood.insert(buyFood);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    // The finally block closes the transaction on both success and failure.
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
                // The shared statement is released in the finally block below, so the next call
                // can reuse it.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldest.acquire();
                int _argIndex = 1;
                // The int count is widened to long for SQLite's integer binding.
                _stmt.bindLong(_argIndex, l);
                __db.beginTransaction();
                try {
                    // The number of deleted rows that executeUpdateDelete returns is discarded
                    // here.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                    // Release comes after endTransaction on both paths, so a failed delete still
                    // hands the statement back.
                    __preparedStmtOfDeleteOldest.release(_stmt);
                }
            }
        });
    }

    /**
     * Emits the full table newest first, and emits again after each write that touches buy_food.
     */
    @Override
    public Flowable<List<BuyFood>> getAll() {
        final String _sql = "SELECT * FROM buy_food order by update_time DESC";
        // The query takes no arguments. It is shared by every rerun of the callable below, so it
        // cannot be released after a single run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false means the callable does not run inside a transaction. The table-name array tells
        // Room which table changes trigger a rerun.
        return RxRoom.createFlowable(__db, false, new String[]{"buy_food"}, new Callable<List<BuyFood>>() {
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public List<BuyFood> call() throws Exception {
                // false leaves the cursor uncopied, and null passes no cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per run. getColumnIndexOrThrow
                    // fails if the result lacks one of these columns.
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
                    // Presized to the row count; an empty table yields an empty list, not null.
                    final List<BuyFood> _result = new ArrayList<BuyFood>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BuyFood _item;
                        _item = new BuyFood();
                        // Each row becomes a new BuyFood whose material caches start null, so its
                        // getters parse extra1 and extra2 afresh.
                        _item.id = _cursor.getLong(_cursorIndexOfId);
                        // Each nullable text column is checked with isNull and mapped to null;
                        // otherwise it is read as a string.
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
                        // Integer columns map straight to primitive fields without a null check.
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
                    // The finally block closes the cursor even when a column lookup or mapping
                    // throws.
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Removes every row with one statement inside a transaction; on an empty table it completes
     * with nothing deleted.
     */
    @Override
    public Completable deleteAll() {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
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

    /**
     * Synchronous lookup on the caller's thread; returns null when no row has that id.
     */
    @Override
    public BuyFood getById(long recipeId) {
        final String _sql = "SELECT * FROM buy_food where id=? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, recipeId);
        // Room's guard against running this blocking query inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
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
            final BuyFood _result;
            // moveToFirst is false on an empty cursor, which leads to the null result below.
            if (_cursor.moveToFirst()) {
                _result = new BuyFood();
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
            // Unlike in getAll, this query runs only once, so it is released together with the
            // cursor.
            _statement.release();
        }
    }

    /**
     * Deletes the row with that id; an unknown id deletes nothing and still completes.
     */
    @Override
    public Completable deleteById(final long recipeId) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
                int _argIndex = 1;
                // Binding only sets the parameter, so it can happen before the transaction begins.
                _stmt.bindLong(_argIndex, recipeId);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteById.release(_stmt);
                }
            }
        });
    }

    @Override
    public Single<Integer> countBuyFood() {
        final String _sql = "SELECT count(*) from buy_food";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Unlike createFlowable, this is not tied to table changes: each subscription runs the
        // count once.
        return RxRoom.createSingle(new Callable<Integer>() {
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    Integer _result;
                    // count(*) yields one row even on an empty table, so an empty table gives 0,
                    // not an error.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _cursor.getInt(0);
                        }
                    } else {
                        _result = null;
                    }
                    // A Single cannot emit null, so a missing or NULL value becomes an
                    // EmptyResultSetException error that carries the SQL.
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
     * No type converters are needed, because every field maps to an SQLite integer or text column.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
