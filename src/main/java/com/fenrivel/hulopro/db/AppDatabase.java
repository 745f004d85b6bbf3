package com.fenrivel.hulopro.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.db.dao.CacheDao;
import app.db.dao.ServerRecordDao;

/**
 * The app's Room database: the server-list cache (swan_cache2) and server records (swan_record2).
 * Its implementation, AppDatabase_Impl, is written out by hand like the DAO implementations.
 */
public abstract class AppDatabase extends RoomDatabase {

    public static final String NAME = "swan_db";

    private static volatile AppDatabase instance;
    private static Context instanceContext;

    /**
     * One database per application context. The server callbacks read the cache on the main
     * thread, so main-thread queries are allowed.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instanceContext != appContext) {
            instance = Room.databaseBuilder(appContext, AppDatabase.class, NAME).allowMainThreadQueries().build();
            instanceContext = appContext;
        }
        return instance;
    }

    public abstract CacheDao cacheDao();

    public abstract ServerRecordDao recordDao();
}
