package app.voice.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Shared statement reused across calls; type picks which delete it compiles.
 */
public final class VoiceDeleteStatement extends SharedSQLiteStatement {

    // 0 deletes one voice item of a category, any other value all items of a category
    public final int type;

    public VoiceDeleteStatement(RoomDatabase roomDatabase, int type) {
        super(roomDatabase);
        this.type = type;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        switch (this.type) {
            case 0:
                // Two placeholders: the voice id first, then the category id.
                return "DELETE FROM voice_item WHERE id = ? AND categoryId = ?";
            default:
                return "DELETE FROM voice_item WHERE categoryId = ?";
        }
    }
}
