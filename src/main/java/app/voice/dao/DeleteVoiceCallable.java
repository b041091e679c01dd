/*
 * Deletes voice items through the DAO's shared deleteVoiceStatement, binding a voice id and a
 * category id, and returns Kotlin's Unit. The statement is acquired, run inside a transaction, and
 * released in a finally so it goes back to the DAO even when the delete fails.
 */
package app.voice.dao;

import kotlin.Unit;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public final class DeleteVoiceCallable implements Callable {

    public final VoiceItemDao_Impl dao;
    public final int voiceId;
    public final int categoryId;

    public DeleteVoiceCallable(VoiceItemDao_Impl voiceItemDao, int voiceId, int categoryId) {
        this.dao = voiceItemDao;
        this.voiceId = voiceId;
        this.categoryId = categoryId;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        VoiceItemDao_Impl voiceItemDao = this.dao;
        SharedSQLiteStatement sharedSQLiteStatement = voiceItemDao.deleteVoiceStatement;
        RoomDatabase roomDatabase = voiceItemDao.database;
        SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
        // Parameter 1 takes the voice id and 2 the category id, so the statement's placeholders
        // must come in that order.
        acquire.bindLong(1, this.voiceId);
        acquire.bindLong(2, this.categoryId);
        try {
            roomDatabase.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                roomDatabase.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            sharedSQLiteStatement.release(acquire);
        }
    }
}
