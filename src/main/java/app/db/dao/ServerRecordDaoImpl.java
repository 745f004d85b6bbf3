/*
 * Implements the server-record DAO on a RoomDatabase, binding and reading ServerRecordBean fields
 * directly. Field names differ from columns: serverAddress is stored in serverIp, startTime in
 * successTime and endTime in failTime. insert and deleteByServerIp run in a transaction that
 * commits only after the statement succeeds. queryFastest and querySlowest bind the limit, read
 * outside any transaction and map each row into a new bean, in the order SQL returns them.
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

import com.fenrivel.hulopro.db.model.ServerRecordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ServerRecordDaoImpl implements ServerRecordDao {
    // Database that owns the statements and transactions used by the methods below.
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<ServerRecordBean> __insertionAdapterOfServerRecordBean;
    private final EntityDeletionOrUpdateAdapter<ServerRecordBean> __deletionAdapterOfServerRecordBean;
    private final EntityDeletionOrUpdateAdapter<ServerRecordBean> __updateAdapterOfServerRecordBean;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    // Reusable compiled DELETE by serverIp; each acquire must be paired with a release, as
    // deleteByServerIp does.
    private final SharedSQLiteStatement __preparedStmtOfDeleteByServerIp;

    public ServerRecordDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfServerRecordBean = new EntityInsertionAdapter<ServerRecordBean>(__db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint conflict throw, so the surrounding transaction is
                // not marked successful and the whole insert call rolls back.
                return "INSERT OR ABORT INTO `swan_record2` (`id`,`serverIp`,`successTime`,`failTime`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, ServerRecordBean value) {
                if (value.recordId == null) {
                    stmt.bindNull(1);
                }else {
                    stmt.bindLong(1, value.recordId);
                }
                // serverAddress goes to column serverIp, the value deleteByServerIp matches on.
                if (value.serverAddress == null) {
                    stmt.bindNull(2);
                }else {
                    stmt.bindString(2, value.serverAddress);
                }
                // startTime is written as successTime and endTime as failTime; the ranked queries
                // compare exactly these two columns.
                stmt.bindLong(3, value.startTime);
                stmt.bindLong(4, value.endTime);
            }
        };
        this.__deletionAdapterOfServerRecordBean = new EntityDeletionOrUpdateAdapter<ServerRecordBean>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `swan_record2` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, ServerRecordBean value) {
                if (value.recordId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.recordId);
                }
            }
        };
        this.__updateAdapterOfServerRecordBean = new EntityDeletionOrUpdateAdapter<ServerRecordBean>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `swan_record2` SET `id` = ?,`serverIp` = ?,`successTime` = ?,`failTime` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, ServerRecordBean value) {
                if (value.recordId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.recordId);
                }
                if (value.serverAddress == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.serverAddress);
                }
                stmt.bindLong(3, value.startTime);
                stmt.bindLong(4, value.endTime);
                if (value.recordId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.recordId);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM swan_record2";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByServerIp = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM swan_record2 WHERE serverIp = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(ServerRecordBean... records) {
        __db.assertNotSuspendingTransaction();
        // One transaction spans all the records passed in, so a failure on any one of them rolls
        // back the entire batch.
        __db.beginTransaction();
        try {
            __insertionAdapterOfServerRecordBean.insert(records);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ServerRecordBean> queryFastest(int size) {
        // Keeps rows where a success is recorded and is later than the last failure, ranked by
        // that lead. Example: (success 100, fail 40) leads by 60 and (success 90, fail 0) by 90,
        // so the second row comes first; (0, 0) is dropped by successTime > 0.
        final String _sql = "SELECT * FROM swan_record2 where successTime > failTime and successTime > 0 order by successTime - " +
                "failTime DESC limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // LIMIT size: 0 returns an empty list, and in SQLite a negative limit means no limit at
        // all.
        _statement.bindLong(_argIndex, size);
        __db.assertNotSuspendingTransaction();
        // Plain read with no transaction; the last two arguments ask for no cursor copy and no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are resolved by name once, before the loop; a missing column throws instead
            // of reading the wrong cell.
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfServerAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "serverIp");
            // successTime fills startTime and failTime fills endTime, the reverse of the insert
            // binding.
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "successTime");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
            // Presized to the row count; when no row qualifies the result is an empty list, never
            // null.
            final List<ServerRecordBean> _result = new ArrayList<ServerRecordBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ServerRecordBean _item;
                _item = new ServerRecordBean();
                if (_cursor.isNull(_cursorIndexOfRecordId)) {
                    _item.recordId = null;
                } else {
                    _item.recordId = _cursor.getLong(_cursorIndexOfRecordId);
                }
                if (_cursor.isNull(_cursorIndexOfServerAddress)) {
                    _item.serverAddress = null;
                } else {
                    _item.serverAddress = _cursor.getString(_cursorIndexOfServerAddress);
                }
                // Both times are read with getLong and no null check, unlike id and serverIp.
                _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the pooled query are given back even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ServerRecordBean> querySlowest(int size) {
        // Mirror of queryFastest: rows where a failure is recorded and is later than the success
        // time, ranked by how far failTime leads. Example: (success 10, fail 70) leads by 60 and
        // (success 0, fail 30) by 30, so the first comes first; rows with equal leads have no
        // fixed order.
        final String _sql = "SELECT * FROM swan_record2 where failTime > successTime and failTime > 0 order by failTime - " +
                "successTime DESC limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Same limit rules as queryFastest: 0 gives an empty list and a negative value gives no
        // limit.
        _statement.bindLong(_argIndex, size);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfServerAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "serverIp");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "successTime");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
            final List<ServerRecordBean> _result = new ArrayList<ServerRecordBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ServerRecordBean _item;
                _item = new ServerRecordBean();
                if (_cursor.isNull(_cursorIndexOfRecordId)) {
                    _item.recordId = null;
                } else {
                    _item.recordId = _cursor.getLong(_cursorIndexOfRecordId);
                }
                if (_cursor.isNull(_cursorIndexOfServerAddress)) {
                    _item.serverAddress = null;
                } else {
                    _item.serverAddress = _cursor.getString(_cursorIndexOfServerAddress);
                }
                _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByServerIp(String serverIp) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByServerIp.acquire();
        int _argIndex = 1;
        // A null address binds NULL, which matches no row, so nothing is deleted.
        if (serverIp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, serverIp);
        }
        // The outer finally returns the shared statement even when the delete or the commit
        // throws.
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteByServerIp.release(_stmt);
        }
    }

    public static List<Object> emptyList() {
        return Collections.emptyList();
    }
}
