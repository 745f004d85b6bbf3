/*
 * Implements the cache DAO on a RoomDatabase by binding and reading CacheBean fields directly.
 * Writes run inside a transaction that is marked successful only after the statement finishes, so
 * a thrown error rolls the write back. Reads map each cursor row into a new CacheBean. Field and
 * column names differ: cacheKey is stored in column type, cacheValue in data and cacheGroup in
 * key, and the insert binding and the read mapping both keep that same pairing.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenrivel.hulopro.db.model.CacheBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CacheDaoImpl implements CacheDao {
    /**
     * Database that owns the statements and transactions used by the methods below; every method
     * here goes through it.
     */
    private final RoomDatabase __db;
    /**
     * Builds and binds the INSERT used by insert; as a Room shared statement it is compiled once
     * and reused across calls.
     */
    private final EntityInsertionAdapter<CacheBean> __insertionAdapterOfCacheBean;
    private final EntityDeletionOrUpdateAdapter<CacheBean> __deletionAdapterOfCacheBean;
    private final EntityDeletionOrUpdateAdapter<CacheBean> __updateAdapterOfCacheBean;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * Reusable compiled DELETE by type. acquire hands it out and release returns it, so each use
     * must be paired with a release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByType;
    public CacheDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCacheBean = new EntityInsertionAdapter<CacheBean>(__db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint conflict throw, which leaves the caller's
                // transaction unmarked, so endTransaction rolls back every row of that insert
                // call.
                return "INSERT OR ABORT INTO `swan_cache2` (`id`,`time`,`type`,`data`,`key`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, CacheBean value) {
                // Placeholders count from 1 in column-list order. A null id binds SQL NULL instead
                // of failing on unboxing.
                if (value.cacheId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.cacheId);
                }
                stmt.bindLong(2, value.timestamp);
                // Index 3 is column type, so cacheKey is the value queryByType and deleteByType
                // later match against.
                if (value.cacheKey == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.cacheKey);
                }
                if (value.cacheValue == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.cacheValue);
                }
                if (value.cacheGroup == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.cacheGroup);
                }
            }
        };
        this.__deletionAdapterOfCacheBean = new EntityDeletionOrUpdateAdapter<CacheBean>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `swan_cache2` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, CacheBean value) {
                if (value.cacheId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.cacheId);
                }
            }
        };
        this.__updateAdapterOfCacheBean = new EntityDeletionOrUpdateAdapter<CacheBean>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `swan_cache2` SET `id` = ?,`time` = ?,`type` = ?,`data` = ?,`key` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, CacheBean value) {
                if (value.cacheId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.cacheId);
                }
                stmt.bindLong(2, value.timestamp);
                if (value.cacheKey == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.cacheKey);
                }
                if (value.cacheValue == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.cacheValue);
                }
                if (value.cacheGroup == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.cacheGroup);
                }
                if (value.cacheId == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.cacheId);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM swan_cache2";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM swan_cache2 WHERE type = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(CacheBean... cacheBeans) {
        // Room guard that rejects this blocking call when it is made inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        // One transaction covers the whole varargs array, so inserting N beans is all-or-nothing;
        // an empty array commits nothing.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCacheBean.insert(cacheBeans);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByType(String type) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
        int _argIndex = 1;
        // A null type binds NULL, and type = NULL is never true in SQL, so a null argument deletes
        // no rows.
        if (type == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, type);
        }
        // The outer finally returns the shared statement even when the delete or the commit
        // throws; without it the statement would stay held.
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteByType.release(_stmt);
        }
    }

    @Override
    public List<CacheBean> queryByType(String type) {
        final String _sql = "SELECT * FROM swan_cache2 WHERE type = ?";
        // Borrows a pooled query object sized for one argument; it goes back to the pool in the
        // finally below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        __db.assertNotSuspendingTransaction();
        // Runs as a plain read outside any transaction; the last two arguments ask for no cursor
        // copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop; a missing column throws
            // instead of reading the wrong cell.
            final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            // Column type fills cacheKey, the reverse of the insert binding.
            final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfCacheValue = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfCacheGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            // Presized to the row count; no matching rows gives an empty list, never null.
            final List<CacheBean> _result = new ArrayList<CacheBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CacheBean _item;
                _item = new CacheBean();
                // id is a nullable field, so a NULL cell is kept as null rather than being read
                // through getLong.
                if (_cursor.isNull(_cursorIndexOfCacheId)) {
                    _item.cacheId = null;
                } else {
                    _item.cacheId = _cursor.getLong(_cursorIndexOfCacheId);
                }
                _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                if (_cursor.isNull(_cursorIndexOfCacheKey)) {
                    _item.cacheKey = null;
                } else {
                    _item.cacheKey = _cursor.getString(_cursorIndexOfCacheKey);
                }
                if (_cursor.isNull(_cursorIndexOfCacheValue)) {
                    _item.cacheValue = null;
                } else {
                    _item.cacheValue = _cursor.getString(_cursorIndexOfCacheValue);
                }
                if (_cursor.isNull(_cursorIndexOfCacheGroup)) {
                    _item.cacheGroup = null;
                } else {
                    _item.cacheGroup = _cursor.getString(_cursorIndexOfCacheGroup);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both the cursor and the pooled query are given back even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Object> emptyList() {
        return Collections.emptyList();
    }
}
