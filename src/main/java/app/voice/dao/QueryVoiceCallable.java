/*
 * Runs the RoomSQLiteQuery it is given on the DAO's database and turns the cursor into a result
 * picked by type. Types 0 and 1 map every row to a VoiceItemEntity by column name and return the
 * list. Any other type returns the first column of the first row as an Integer, or null. Each
 * branch closes the cursor and releases the query in finally, so each instance should be called
 * only once.
 */
package app.voice.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import entity.VoiceItemEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class QueryVoiceCallable implements Callable {

    // 0 and 1 read voice item lists, any other value reads a single integer
    public final int type;

    public final VoiceItemDao_Impl dao;

    public final RoomSQLiteQuery query;

    public QueryVoiceCallable(VoiceItemDao_Impl voiceItemDao, RoomSQLiteQuery roomSQLiteQuery, int type) {
        this.type = type;
        this.dao = voiceItemDao;
        this.query = roomSQLiteQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // str and str2 hold the nullable title of the current row for cases 1 and 0 respectively.
        String str;
        String str2;
        int type = this.type;
        RoomSQLiteQuery roomSQLiteQuery = this.query;
        VoiceItemDao_Impl voiceItemDao = this.dao;
        switch (type) {
            case 0:
                // false skips copying the cursor into memory, and the null cancellation signal
                // leaves the query uncancellable.
                Cursor query = DBUtil.query(voiceItemDao.database, roomSQLiteQuery, false, null);
                try {
                    // Columns are looked up by name, so the query may select them in any order; a
                    // missing column makes getColumnIndexOrThrow throw before any row is read.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "title");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "iconUrl");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "coverUrl");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "isLoop");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "file");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "categoryId");
                    // The list is presized from getCount; with no rows it stays empty and is
                    // returned as such.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        int voiceId = query.getInt(columnIndexOrThrow);
                        if (query.isNull(columnIndexOrThrow2)) {
                            str2 = null;
                        } else {
                            str2 = query.getString(columnIndexOrThrow2);
                        }
                        // Text columns go through isNull so SQL NULL becomes a null field; id,
                        // isLoop and categoryId are read with getInt without that check.
                        arrayList.add(new VoiceItemEntity(voiceId, str2, query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.getInt(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.getInt(columnIndexOrThrow7)));
                    }
                    return arrayList;
                } finally {
                    // Closing the cursor and releasing the query happen in finally so both run
                    // even when mapping throws; after release the query must not be reused.
                    query.close();
                    roomSQLiteQuery.release();
                }
            case 1:
                // Same mapping as case 0; the rows returned depend only on the query the caller
                // built.
                Cursor query2 = DBUtil.query(voiceItemDao.database, roomSQLiteQuery, false, null);
                try {
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query2, "id");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query2, "title");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query2, "iconUrl");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query2, "coverUrl");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query2, "isLoop");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query2, "file");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query2, "categoryId");
                    ArrayList arrayList2 = new ArrayList(query2.getCount());
                    while (query2.moveToNext()) {
                        int voiceId = query2.getInt(columnIndexOrThrow8);
                        if (query2.isNull(columnIndexOrThrow9)) {
                            str = null;
                        } else {
                            str = query2.getString(columnIndexOrThrow9);
                        }
                        arrayList2.add(new VoiceItemEntity(voiceId, str, query2.isNull(columnIndexOrThrow10) ? null : query2.getString(columnIndexOrThrow10), query2.isNull(columnIndexOrThrow11) ? null : query2.getString(columnIndexOrThrow11), query2.getInt(columnIndexOrThrow12), query2.isNull(columnIndexOrThrow13) ? null : query2.getString(columnIndexOrThrow13), query2.getInt(columnIndexOrThrow14)));
                    }
                    return arrayList2;
                } finally {
                    query2.close();
                    roomSQLiteQuery.release();
                }
            default:
                Cursor query3 = DBUtil.query(voiceItemDao.database, roomSQLiteQuery, false, null);
                try {
                    // No row, or a NULL in the first column, yields null; otherwise, for a row
                    // whose first column is 5, the result is Integer 5.
                    if (!query3.moveToFirst() || query3.isNull(0)) {
                        return null;
                    }
                    return Integer.valueOf(query3.getInt(0));
                } finally {
                    query3.close();
                    roomSQLiteQuery.release();
                }
        }
    }
}
