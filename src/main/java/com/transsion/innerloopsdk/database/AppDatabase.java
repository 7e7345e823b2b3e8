/*
 * Provides one shared Room database, stored under the name AttributionDb, over the task, ad and
 * config tables, and declares one DAO accessor for each table.
 */
package com.transsion.innerloopsdk.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.transsion.innerloopsdk.AdInfoDao;
import com.transsion.innerloopsdk.AdInfoEntity;
import com.transsion.innerloopsdk.ConfigDao;
import com.transsion.innerloopsdk.ConfigEntity;
import com.transsion.innerloopsdk.TaskDao;
import com.transsion.innerloopsdk.TaskEntity;

@Database(entities = {TaskEntity.class, AdInfoEntity.class, ConfigEntity.class}, version =1,exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // volatile lets other threads see the finished instance without taking the lock.
    public volatile static AppDatabase INSTANCE;
    public static final byte[] LOCK = new byte[0];

    // Uses double-checked locking: after the first build, calls return without locking, and LOCK
    // makes sure only one thread builds the instance. The context is read only on that first call,
    // and only its application context is kept.
    public static AppDatabase getInstance(Context context) {

        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    // allowMainThreadQueries lets DAO calls run on the UI thread.
                    // fallbackToDestructiveMigration makes Room drop and recreate every table when
                    // the version changes without a migration, which loses all stored tasks, ads
                    // and config.
                    INSTANCE = Room.databaseBuilder(
                            context.getApplicationContext(),
                            AppDatabase.class,
                            "AttributionDb"
                    ).allowMainThreadQueries().fallbackToDestructiveMigration().build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract TaskDao getTaskDao();

    public abstract AdInfoDao getAdInfoDao();

    public abstract ConfigDao getConfigDao();

}
