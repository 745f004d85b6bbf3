/*
 * Supplies the schema and DAOs behind AppDatabase. createOpenHelper hands Room a delegate that
 * creates the two tables and the room_master_table row holding the identity hash. On open, the
 * delegate keeps the database and starts the invalidation tracker. The tracker watches both
 * tables, clearAllTables empties them without dropping them, and each DAO is built lazily once per
 * database instance.
 */
package com.fenrivel.hulopro.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.dao.CacheDao;
import app.db.dao.CacheDaoImpl;
import app.db.dao.ServerRecordDao;
import app.db.dao.ServerRecordDaoImpl;

/**
 * Schema and DAOs of AppDatabase, in the columns the DAO implementations bind.
 */
public final class AppDatabase_Impl extends AppDatabase {

    private volatile CacheDao cacheDao;
    private volatile ServerRecordDao recordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1, with both hash arguments set to "swan-db-1". Room compares these with
        // the hash stored in room_master_table, so they must stay equal to the value inserted in
        // createAllTables.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `swan_cache2` (`id` INTEGER PRIMARY KEY, `time` INTEGER NOT NULL, `type` TEXT, `data` TEXT, `key` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `swan_record2` (`id` INTEGER PRIMARY KEY, `serverIp` TEXT, `successTime` INTEGER NOT NULL, `failTime` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room reads the identity hash from the row with id 42, and INSERT OR REPLACE
                // keeps that a single row even if the statement runs again.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'swan-db-1')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `swan_cache2`");
                db.execSQL("DROP TABLE IF EXISTS `swan_record2`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the open connection for the base class's queries, then starts the tracker
                // on that same connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "swan-db-1", "swan-db-1");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "swan_cache2", "swan_record2");
    }

    @Override
    public void clearAllTables() {
        // Deletes rows but keeps the tables and schema; getWritableDatabase opens the database
        // first if it is not open yet.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM `swan_cache2`");
        db.execSQL("DELETE FROM `swan_record2`");
    }

    @Override
    public CacheDao cacheDao() {
        // The volatile field and the second null check inside the lock make concurrent first
        // callers share one CacheDaoImpl rather than each building its own.
        if (cacheDao == null) {
            synchronized (this) {
                if (cacheDao == null) {
                    cacheDao = new CacheDaoImpl(this);
                }
            }
        }
        return cacheDao;
    }

    @Override
    public ServerRecordDao recordDao() {
        if (recordDao == null) {
            synchronized (this) {
                if (recordDao == null) {
                    recordDao = new ServerRecordDaoImpl(this);
                }
            }
        }
        return recordDao;
    }
}
