/*
 * Supplies Room with the upsert SQL and the parameter binding for one of two tables, chosen by the
 * type given at construction. Room's insert methods call createQuery to compile the statement and
 * then call bind once for each entity, so both switches must agree on the type. The objects passed
 * in must be Category for type 0 and VoiceItemEntity otherwise.
 */
package app.voice.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import entity.Category;
import entity.VoiceItemEntity;

public final class DaoInsertAdapter extends EntityInsertionAdapter {

    // 0 inserts into `category`, any other value into `voice_item`
    public final int type;

    public DaoInsertAdapter(RoomDatabase roomDatabase, int type) {
        super(roomDatabase);
        this.type = type;
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        switch (this.type) {
            case 0:
                // A non-Category object here throws ClassCastException, so an adapter built with
                // type 0 must only be given categories.
                Category category = (Category) obj;
                supportSQLiteStatement.bindLong(1, category.id);
                String name = category.name;
                // A null name is written as SQL NULL through bindNull rather than passed to
                // bindString.
                if (name == null) {
                    supportSQLiteStatement.bindNull(2);
                    return;
                } else {
                    supportSQLiteStatement.bindString(2, name);
                    return;
                }
            default:
                VoiceItemEntity voiceItem = (VoiceItemEntity) obj;
                // Parameters 1 to 7 follow the column order in the INSERT text of createQuery;
                // reordering either side writes values into the wrong columns.
                supportSQLiteStatement.bindLong(1, voiceItem.id);
                String title = voiceItem.title;
                if (title == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, title);
                }
                String iconUrl = voiceItem.iconUrl;
                if (iconUrl == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, iconUrl);
                }
                String coverUrl = voiceItem.coverUrl;
                if (coverUrl == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, coverUrl);
                }
                supportSQLiteStatement.bindLong(5, voiceItem.isLoop);
                String file = voiceItem.file;
                if (file == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, file);
                }
                supportSQLiteStatement.bindLong(7, voiceItem.categoryId);
                return;
        }
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        switch (this.type) {
            case 0:
                // OR REPLACE makes this an upsert: a row whose id already exists is replaced
                // rather than failing on the key constraint.
                return "INSERT OR REPLACE INTO `category` (`id`,`name`) VALUES (?,?)";
            default:
                return "INSERT OR REPLACE INTO `voice_item` (`id`,`title`,`iconUrl`,`coverUrl`,`isLoop`,`file`,`categoryId`) VALUES (?,?,?,?,?,?,?)";
        }
    }
}
