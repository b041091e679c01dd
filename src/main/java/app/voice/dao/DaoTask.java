/*
 * Runs one database operation on a CategoryDao_Impl or VoiceItemDao_Impl, picked by action, with
 * target holding the DAO and argument its input: a list to insert, a prepared query, or a category
 * id. Writes run inside a transaction and return Kotlin's Unit, while the category query returns a
 * list of Category. Each branch casts target and argument without checks, so the caller must pair
 * the action with matching types.
 */
package app.voice.dao;

import kotlin.Unit;
import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import entity.Category;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DaoTask implements Callable {

    // 0: insert categories, 1: query categories, 2: insert voice items, other: delete voice items of a category
    public final int action;

    public final Object target;

    public final Object argument;

    public DaoTask(int action, Object target, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.action) {
            case 0:
                CategoryDao_Impl categoryDao_Impl = (CategoryDao_Impl) this.target;
                RoomDatabase roomDatabase = categoryDao_Impl.database;
                // insert runs only between beginTransaction and endTransaction; if it throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back every row of
                // the list, so the batch is all or nothing.
                roomDatabase.beginTransaction();
                try {
                    categoryDao_Impl.insertAdapter.insert((List<? extends Object>) this.argument);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            case 1:
                CategoryDao_Impl categoryDao_Impl2 = (CategoryDao_Impl) this.target;
                // The query is owned by this task: the finally below closes the cursor and
                // releases the query, so the same RoomSQLiteQuery cannot be run again after call
                // returns.
                Cursor query = DBUtil.query(categoryDao_Impl2.database, (RoomSQLiteQuery) this.argument, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "name");
                    // getCount presizes the list; an empty result yields an empty list, not null.
                    // A NULL name becomes a null field, while id is read with getInt.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(new Category(query.getInt(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    ((RoomSQLiteQuery) this.argument).release();
                }
            case 2:
                VoiceItemDao_Impl voiceItemDao_Impl = (VoiceItemDao_Impl) this.target;
                RoomDatabase roomDatabase2 = voiceItemDao_Impl.database;
                roomDatabase2.beginTransaction();
                try {
                    voiceItemDao_Impl.insertAdapter.insert((List<? extends Object>) this.argument);
                    roomDatabase2.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase2.endTransaction();
                }
            default:
                VoiceItemDao_Impl voiceItemDao_Impl2 = (VoiceItemDao_Impl) this.target;
                SharedSQLiteStatement sharedSQLiteStatement = voiceItemDao_Impl2.deleteCategoryStatement;
                RoomDatabase roomDatabase3 = voiceItemDao_Impl2.database;
                // The statement is shared, so it is acquired here and handed back in the outer
                // finally even when the transaction throws.
                SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
                Integer num = (Integer) this.argument;
                // A null category id binds SQL NULL; otherwise the Integer is bound as a long at
                // parameter 1.
                if (num == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindLong(1, num.intValue());
                }
                try {
                    roomDatabase3.beginTransaction();
                    try {
                        // The count of deleted rows is discarded; the task returns Unit whether
                        // zero or many rows were removed.
                        acquire.executeUpdateDelete();
                        roomDatabase3.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        roomDatabase3.endTransaction();
                    }
                } finally {
                    sharedSQLiteStatement.release(acquire);
                }
        }
    }
}
