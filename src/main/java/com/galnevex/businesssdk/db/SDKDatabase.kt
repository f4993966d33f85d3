/*
 * Declares the SDK's single Room database with play record, trace and playback history tables at
 * schema version 3, plus one DAO accessor per table. Upgrades from versions 1 and 2 run
 * hand-written migrations that create the newer tables. Downgrades drop and recreate the data. One
 * shared instance is built lazily from the SDK context, and destroyInstance closes it so the next
 * getInstance opens a new one.
 */
package com.galnevex.businesssdk.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.db.dao.PlayRecordDao
import com.galnevex.businesssdk.db.dao.PlaybackHistoryDao
import com.galnevex.businesssdk.db.dao.TraceDao
import com.galnevex.businesssdk.db.entity.PlayRecordInfo
import com.galnevex.businesssdk.db.entity.PlaybackHistoryEntity
import com.galnevex.businesssdk.db.entity.TraceEntity

/**
 * Raising this version requires a matching Migration added in buildDatabase. The fallback below
 * covers only downgrades.
 */
@Database(entities = [PlayRecordInfo::class, TraceEntity::class, PlaybackHistoryEntity::class], version = 3, exportSchema = false)
abstract class SDKDatabase : RoomDatabase() {

    abstract fun playRecordDao(): PlayRecordDao
    abstract fun traceDao(): TraceDao

    abstract fun playbackHistoryDao(): PlaybackHistoryDao

    companion object {

        private const val DATABASE_NAME = "sdk_database"
        /**
         * The column names and types must match TraceEntity, or Room's schema check fails when the
         * database opens.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS `trace_events` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `eventJson` TEXT NOT NULL,
                        `eventType` TEXT NOT NULL,
                        `timestamp` INTEGER NOT NULL,
                        `retryCount` INTEGER NOT NULL DEFAULT 0
                    )
                """.trimIndent())
            }
        }

        @Volatile
        private var INSTANCE: SDKDatabase? = null

        private fun buildDatabase(): SDKDatabase {
            // allowMainThreadQueries lets DatabaseManager's blocking DAO calls run on any thread,
            // including the main thread.
            return Room.databaseBuilder(
                BusinessSDK.getContext(),
                SDKDatabase::class.java,
                DATABASE_NAME
            ).addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                .fallbackToDestructiveMigrationOnDowngrade()
                .allowMainThreadQueries()
                .build()
        }

        /**
         * Declared after buildDatabase, but it is set during companion initialization, before
         * getInstance can call buildDatabase.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS `playback_history` (
                        `album_id` TEXT NOT NULL,
                        `track_id` TEXT NOT NULL,
                        `position_ms` INTEGER NOT NULL,
                        `update_time` INTEGER NOT NULL,
                        PRIMARY KEY(`album_id`)
                    )
                """.trimIndent())
            }
        }

        @JvmStatic
        fun getInstance(): SDKDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase().also { INSTANCE = it }
            }
        }

        @JvmStatic
        fun destroyInstance() {
            synchronized(this) {
                INSTANCE?.close()
                INSTANCE = null
            }
        }
    }
}
