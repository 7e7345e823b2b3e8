/*
 * Room data access for TaskTable rows that hold queued SDK tasks. Writes go through prepared
 * adapters and one shared delete statement, each inside its own transaction. Reads build
 * RoomSQLiteQuery objects and share query, which maps every cursor row to a TaskEntity and frees
 * the cursor and the query. Lookups by place ID match a JSON fragment inside the parameters text,
 * since no column holds it.
 */
package com.transsion.innerloopsdk;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class TaskDaoImpl implements TaskDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter insertionAdapter;

    public final EntityDeletionOrUpdateAdapter deleteAdapter;

    public final EntityDeletionOrUpdateAdapter updateAdapter;

    public final SharedSQLiteStatement deleteByPlaceIdStatement;

    public TaskDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<TaskEntity>(database) {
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
                // Booleans are stored as 1 or 0 and read back in query as nonzero meaning true.
                stmt.bindLong(4, value.isLoopTask ? 1 : 0);
                if (value.parameters == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.parameters);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<TaskEntity>(database) {
            public String createQuery() {
                return "DELETE FROM `TaskTable` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, TaskEntity value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TaskEntity>(database) {
            public String createQuery() {
                // The row is found by its current id, bound again as the sixth argument; OR
                // REPLACE lets the write replace a row that conflicts on a unique constraint.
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
        this.deleteByPlaceIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches rows whose parameters contain "placeId":"<value>", e.g. placeId p1
                // deletes every task whose JSON has "placeId":"p1", whatever its task type.
                return "DELETE FROM TaskTable WHERE parameters like '%\"placeId\":\"' || ? || '\"%'";
            }
        };
    }

    @Override
    public void update(TaskEntity task) {
        // Each write opens its own transaction; if handle throws, endTransaction runs without
        // setTransactionSuccessful and the change rolls back.
        database.beginTransaction();
        try {
            updateAdapter.handle(task);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(TaskEntity task) {
        database.beginTransaction();
        try {
            deleteAdapter.handle(task);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteByPlaceId(String placeId) {
        SupportSQLiteStatement stmt = deleteByPlaceIdStatement.acquire();
        // A null placeId makes the concatenated pattern NULL in SQLite, so LIKE matches no row and
        // nothing is deleted.
        if (placeId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, placeId);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The shared statement is released only after the transaction ends, even when the
            // delete throws.
            deleteByPlaceIdStatement.release(stmt);
        }
    }

    @Override
    public List<TaskEntity> findTasksByType(int type) {
        // RoomSQLiteQuery.acquire takes a pooled query sized for one argument; query releases it.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM TaskTable WHERE taskType = ?", 1);
        query.bindLong(1, type);
        return query(query);
    }

    @Override
    public TaskEntity queryTaskByPlaceId(String placeId) {
        // Only tasks of type 1 are searched; LIMIT 1 without ORDER BY returns whichever match
        // SQLite reads first.
        return first(RoomSQLiteQuery.acquire("SELECT * FROM TaskTable WHERE taskType = 1 AND parameters LIKE '%\"placeId\":\"' || ? || '\"%' LIMIT 1", 1), placeId);
    }

    @Override
    public TaskEntity loadTaskByParameter(String key) {
        // Matches key as a plain substring anywhere in the parameters text, e.g. key ad matches
        // any row whose JSON contains ad; a null key matches nothing and yields null.
        return first(RoomSQLiteQuery.acquire("SELECT * FROM TaskTable WHERE parameters LIKE '%' || ? || '%' LIMIT 1", 1), key);
    }

    private TaskEntity first(RoomSQLiteQuery query, String value) {
        if (value == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, value);
        }
        List<TaskEntity> tasks = query(query);
        // No rows gives null rather than an exception.
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    /**
     * Runs the query and reads every row. Columns are mapped by name: renaming a TaskTable column
     * makes getColumnIndexOrThrow fail.
     */
    public ArrayList<TaskEntity> query(RoomSQLiteQuery query) {
        Cursor cursor = database.query(query);
        ArrayList<TaskEntity> tasks;
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int taskTypeIndex = cursor.getColumnIndexOrThrow("taskType");
            int extraIndex = cursor.getColumnIndexOrThrow("extra");
            int isLoopTaskIndex = cursor.getColumnIndexOrThrow("isLoopTask");
            int parametersIndex = cursor.getColumnIndexOrThrow("parameters");
            // getCount sizes the list, so adding every row never grows it.
            tasks = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                TaskEntity taskEntity = new TaskEntity();
                taskEntity.id = cursor.getLong(idIndex);
                taskEntity.taskType = cursor.getInt(taskTypeIndex);
                taskEntity.extra = cursor.getString(extraIndex);
                taskEntity.isLoopTask = cursor.getInt(isLoopTaskIndex) != 0;
                taskEntity.parameters = cursor.getString(parametersIndex);
                tasks.add(taskEntity);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return tasks;
    }
}
