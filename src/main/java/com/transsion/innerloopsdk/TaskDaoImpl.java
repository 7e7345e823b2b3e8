package com.transsion.innerloopsdk;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room DAO for TaskTable; its fields are public so that other code can run the shared statements
 * directly.
 */
public final class TaskDaoImpl implements TaskDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter __insertionAdapterOfTaskEntity;

    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfTaskEntity;

    public final EntityDeletionOrUpdateAdapter __updateAdapterOfLimitTypeEntity;

    public final SharedSQLiteStatement __preparedStmtOfUpadtaByPlaceId;

    public TaskDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTaskEntity = new EntityInsertionAdapter<TaskEntity>(__db) {
            public String createQuery() {
                return "INSERT OR ABORT INTO `TaskTable`(`id`,`taskType`,`extra`,`isLoopTask`,`parameters`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, TaskEntity value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.taskType);
                if (value.extra == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.extra);
                }
                stmt.bindLong(4, value.isLoopTask ? 1 : 0);
                if (value.parameters == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.parameters);
                }
            }
        };
        this.__deletionAdapterOfTaskEntity = new EntityDeletionOrUpdateAdapter<TaskEntity>(__db) {
            public String createQuery() {
                return "DELETE FROM `TaskTable` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, TaskEntity value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfLimitTypeEntity = new EntityDeletionOrUpdateAdapter<TaskEntity>(__db) {
            public String createQuery() {
                // Every column is rewritten, and the same id is used for SET and WHERE, so the row
                // keeps its key.
                return "UPDATE OR REPLACE `TaskTable` SET `id` = ?,`taskType` = ?,`extra` = ?,`isLoopTask` = ?,`parameters` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, TaskEntity value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.taskType);
                if (value.extra == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.extra);
                }
                stmt.bindLong(4, value.isLoopTask ? 1 : 0);
                if (value.parameters == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.parameters);
                }
                stmt.bindLong(6, value.id);
            }
        };
        this.__preparedStmtOfUpadtaByPlaceId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes each task whose JSON parameters contain "placeId":"<value>"; any % or _
                // in the value acts as a LIKE wildcard.
                return "DELETE FROM TaskTable WHERE parameters like '%\"placeId\":\"' || ? || '\"%'";
            }
        };
    }
}
