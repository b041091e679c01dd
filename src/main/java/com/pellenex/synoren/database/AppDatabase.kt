/*
 * Keeps one Room database per process over the category and voice_item tables. getInstance builds
 * it at most once, under a lock on the companion. AppDatabase_Impl supplies the open helper that
 * creates both tables at version 1, the change tracker over them and lazily built DAO objects.
 */
package com.pellenex.synoren.database

import android.content.Context
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.voice.dao.CategoryDao_Impl
import app.voice.dao.VoiceItemDao_Impl

/**
 * The Room cache of sound categories and voice items (file auroral_database). No annotation
 * processor runs, so the schema and the DAO implementations are written by hand.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun categoryDao(): dao.CategoryDao
    abstract fun voiceItemDao(): dao.VoiceItemDao

    companion object {
        @Volatile private var instance: AppDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): AppDatabase = instance ?: synchronized(this) {
            // The second check under the lock makes a thread that waited while another built the
            // database return that same one. The application context keeps the singleton from
            // holding on to an activity.
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "auroral_database")
                .build().also { instance = it }
        }
    }
}

/** Found by Room.databaseBuilder under this name; creates the two tables on first open. */
class AppDatabase_Impl : AppDatabase() {
    /**
     * Each DAO is built on its first request, and the same object is returned on every later call.
     */
    private val categoryDao by lazy { CategoryDao_Impl(this) }
    private val voiceItemDao by lazy { VoiceItemDao_Impl(this) }

    override fun categoryDao(): dao.CategoryDao = categoryDao
    override fun voiceItemDao(): dao.VoiceItemDao = voiceItemDao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))")
                        db.execSQL("CREATE TABLE IF NOT EXISTS `voice_item` (`id` INTEGER NOT NULL, `title` TEXT, `iconUrl` TEXT, `coverUrl` TEXT, `isLoop` INTEGER NOT NULL, `file` TEXT, `categoryId` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                    }

                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}

                    // Starts Room's change tracking on each open, over the tables named in
                    // createInvalidationTracker.
                    override fun onOpen(db: SupportSQLiteDatabase) = internalInitInvalidationTracker(db)
                }).build()
        )

    /**
     * These names must match the tables created in onCreate, so that observers hear of changes to
     * them.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, "category", "voice_item")

    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM `voice_item`")
        openHelper.writableDatabase.execSQL("DELETE FROM `category`")
    }
}
