/*
 * Defines the Room database that stores recordings, their transcription, summary and ASR rows,
 * translated files and imported audio files, at schema version 12. getDatabase opens one database
 * file per user, named from the MD5 of the uid, and registers eleven migrations that Room chains
 * to lift any older version up to 12. Most migrations add columns or create tables with plain SQL.
 * MIGRATION_3_4 rebuilds record_file by copying it. MIGRATION_7_8 packs the older transcription,
 * summary and translate status columns into a single extAttribute bit field through
 * AttributeBitmap, inside a transaction.
 */
package com.calverex.smart.ai.db

import android.annotation.SuppressLint
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.calverex.smart.ai.db.dao.InjectedAudioFileDao
import com.calverex.smart.ai.db.dao.RecordDao
import com.calverex.smart.ai.db.dao.TranslationDao
import com.calverex.smart.ai.db.entity.Directory
import com.calverex.smart.ai.db.entity.InjectedAudioFile
import com.calverex.smart.ai.db.entity.RecordAsr
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.entity.RecordSummaryResult
import com.calverex.smart.ai.db.entity.RecordTransferResult
import com.calverex.smart.ai.db.entity.TranslateFileEntity
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.MD5

/**
 * Registers the seven entity classes Room maps to tables. Raising version means adding a Migration
 * that ends at the new number and registering it in getDatabase. Without one, Room refuses to open
 * an older file, because the builder sets no destructive fallback. With exportSchema false, no
 * schema JSON is written at build time.
 */
@Database(
    entities = [Directory::class, RecordFile::class, RecordTransferResult::class, RecordSummaryResult::class, RecordAsr::class, TranslateFileEntity::class, InjectedAudioFile::class],
    version = 12
    , exportSchema = false
)
abstract class RecordDatabase : RoomDatabase() {
    /**
     * Room generates the implementation of these DAO accessors; callers reach every table through
     * them instead of through raw SQL.
     */
    abstract fun recordDao(): RecordDao
    abstract fun injectedAudioFileDao(): InjectedAudioFileDao
    abstract fun translationDao(): TranslationDao

    companion object {
        const val TAG = "AIBUDS_COMMON_RecordDatabase"

        /**
         * Adds a nullable source column, so rows that already exist read back NULL until they are
         * written again.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE record_file ADD COLUMN source INTEGER")
            }
        }

        /**
         * Extends record_file with translation and agent fields and creates the transfer, summary
         * and ASR tables, each linked to a recording by a plain fileId column with no foreign key
         * constraint.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 修改 record_file 表结构
                database.execSQL("ALTER TABLE record_file ADD COLUMN transferType INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE record_file ADD COLUMN needTranslate INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE record_file ADD COLUMN originalLanguage TEXT")
                database.execSQL("ALTER TABLE record_file ADD COLUMN targetLanguage TEXT")
                database.execSQL("ALTER TABLE record_file ADD COLUMN recordId TEXT")
                database.execSQL("ALTER TABLE record_file ADD COLUMN agentId TEXT")

                // 创建 record_transfer 表
                database.execSQL("""
                    CREATE TABLE record_transfer (
                        id INTEGER PRIMARY KEY AUTOINCREMENT, 
                        fileId INTEGER DEFAULT 0, 
                        text TEXT
                    )
                """.trimIndent())

                // 创建 record_summary 表
                database.execSQL("""
                    CREATE TABLE record_summary (
                        id INTEGER PRIMARY KEY AUTOINCREMENT, 
                        fileId INTEGER DEFAULT 0, 
                        text TEXT
                    )
                """.trimIndent())

                // 创建 record_asr 表
                database.execSQL("""
                    CREATE TABLE record_asr (
                        id INTEGER PRIMARY KEY AUTOINCREMENT, 
                        fileId INTEGER DEFAULT 0, 
                        deviceId TEXT, 
                        recordId INTEGER, 
                        requestId INTEGER, 
                        beginTime INTEGER DEFAULT 0, 
                        endTime INTEGER DEFAULT 0, 
                        channel INTEGER DEFAULT 0, 
                        text TEXT, 
                        status INTEGER DEFAULT 0
                    )
                """.trimIndent())
            }
        }

        /**
         * SQLite's ALTER TABLE cannot change an existing column's constraints. record_file is
         * therefore rebuilt with fileId declared NOT NULL, so it matches what Room expects for the
         * entity's primary key. The order is create, copy, drop, rename.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("""
            CREATE TABLE IF NOT EXISTS `record_file_new` (
                `fileId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                `uid` TEXT,
                `directoryId` INTEGER,
                `deviceUniqueId` TEXT,
                `name` TEXT,
                `recordTime` INTEGER,
                `duration` INTEGER,
                `recordType` INTEGER,
                `audioFormat` INTEGER,
                `deviceId` TEXT,
                `source` INTEGER,
                `filePath` TEXT,
                `wavFilePath` TEXT,
                `amplitudes` TEXT,
                `status` INTEGER,
                `visit` INTEGER,
                `remove` INTEGER,
                `storageKey` TEXT,
                `transfer` INTEGER,
                `createAt` INTEGER,
                `updateAt` INTEGER,
                `removeAt` INTEGER,
                `transferType` INTEGER DEFAULT 0,
                `needTranslate` INTEGER DEFAULT 0,
                `originalLanguage` TEXT,
                `targetLanguage` TEXT,
                `recordId` TEXT,
                `agentId` TEXT
            )
        """.trimIndent())
                // Copies every column by name, including fileId, so existing ids stay the same and
                // fileId values already stored in the other tables still point to the same
                // recordings. Every listed column must exist in the old table, or the INSERT fails
                // and the migration aborts.
                database.execSQL("""
            INSERT INTO `record_file_new` (
                `fileId`, `uid`, `directoryId`, `deviceUniqueId`, `name`, `recordTime`, `duration`, `recordType`, `audioFormat`, `deviceId`, `source`, `filePath`, `wavFilePath`, `amplitudes`, `status`, `visit`, `remove`, `storageKey`, `transfer`, `createAt`, `updateAt`, `removeAt`, `transferType`, `needTranslate`, `originalLanguage`, `targetLanguage`, `recordId`, `agentId`
            )
            SELECT 
                `fileId`, `uid`, `directoryId`, `deviceUniqueId`, `name`, `recordTime`, `duration`, `recordType`, `audioFormat`, `deviceId`, `source`, `filePath`, `wavFilePath`, `amplitudes`, `status`, `visit`, `remove`, `storageKey`, `transfer`, `createAt`, `updateAt`, `removeAt`, `transferType`, `needTranslate`, `originalLanguage`, `targetLanguage`, `recordId`, `agentId`
            FROM `record_file`
        """.trimIndent())
                // The old table has to be dropped before the rename, because the name record_file
                // would otherwise still be taken.
                database.execSQL("DROP TABLE `record_file`")
                database.execSQL("ALTER TABLE `record_file_new` RENAME TO `record_file`")
            }
        }

        /**
         * Adds separate asr and translate text columns to each ASR row; existing rows get NULL in
         * both.
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE record_asr ADD COLUMN asr TEXT")
                database.execSQL("ALTER TABLE record_asr ADD COLUMN translate TEXT")
            }
        }

        /**
         * SQLite rejects ADD COLUMN for a NOT NULL column unless it has a non-null default. That
         * is why cloudTranscription carries DEFAULT 0 while the other two columns are nullable.
         */
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE record_file ADD COLUMN gid TEXT")
                database.execSQL("ALTER TABLE record_file ADD COLUMN cloudTranscription INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE record_file ADD COLUMN summary INTEGER DEFAULT 0")
            }
        }

        /**
         * Adds translation tracking to recordings and a business type and TTS path to ASR rows,
         * then creates translate_file for translated output.
         */
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE record_file ADD COLUMN translateState INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE record_file ADD COLUMN translateFileId INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE record_asr ADD COLUMN businessType INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE record_asr ADD COLUMN ttsPath TEXT")
                // 将已有文件的 source 统一置为 -1
                database.execSQL("UPDATE record_file SET source = -1")
                // IF NOT EXISTS lets this statement succeed when translate_file is already
                // present. execSQL runs one statement, so the trailing semicolon ends that
                // statement only.
                database.execSQL("""
            CREATE TABLE IF NOT EXISTS `translate_file` (
                `fileId` INTEGER PRIMARY KEY AUTOINCREMENT,
                `noteFileId` INTEGER,
                `uid` TEXT,
                `directoryId` INTEGER,
                `deviceUniqueId` TEXT,
                `name` TEXT,
                `recordTime` INTEGER,
                `duration` INTEGER,
                `recordType` INTEGER,
                `audioFormat` INTEGER,
                `deviceId` TEXT,
                `source` INTEGER,
                `filePath` TEXT,
                `wavFilePath` TEXT,
                `amplitudes` TEXT,
                `visit` INTEGER,
                `originalLanguage` TEXT,
                `targetLanguage` TEXT,
                `originalText` TEXT,
                `targetText` TEXT,
                `recordId` TEXT,
                `agentId` TEXT,
                `gid` TEXT
            );
        """.trimIndent())
            }
        }

        /**
         * All of the work is in updateExtAttribute, which both adds the column and fills it from
         * the legacy status columns.
         */
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                updateExtAttribute(database)
            }
        }

        /**
         * Creates the table for imported audio, keyed by a non-null text key rather than an
         * autoincrement id; the file location and timestamp are mandatory.
         */
        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("""
            CREATE TABLE IF NOT EXISTS `injected_audio_file` (
                `key` TEXT NOT NULL PRIMARY KEY,
                `fileUri` TEXT NOT NULL,
                `filePath` TEXT NOT NULL,
                `timestamp` INTEGER NOT NULL,
                `fileSize` INTEGER,
                `lastModified` INTEGER,
                `duration` INTEGER,
                `sampleRate` INTEGER,
                `bitrate` INTEGER,
                `mimeType` TEXT,
                `channels` INTEGER,
                `amplitudePath` TEXT,
                `importFilePath` TEXT,
                `errorCode` INTEGER,
                `errorMessage` TEXT
            )
        """.trimIndent())
            }
        }

        /**
         * Adds a nullable tags_json column to recordings.
         */
        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE record_file ADD COLUMN tags_json TEXT")
            }
        }

        /**
         * Adds a nullable summaryImageUrl column to each summary row.
         */
        val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE record_summary ADD COLUMN summaryImageUrl TEXT")
            }
        }

        /**
         * Adds a nullable displayName column to imported audio rows.
         */
        val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE injected_audio_file ADD COLUMN displayName TEXT")
            }
        }

        /**
         * 老版本数据库升级
         * 更新转写、摘要、翻译信息
         */
        @SuppressLint("Range")
        private fun updateExtAttribute(database: SupportSQLiteDatabase) {
            // Wraps the column add and every per-row update in one transaction. If any statement
            // throws, endTransaction runs without setTransactionSuccessful and none of the changes
            // are kept.
            database.beginTransaction()
            try {
                // 添加新加字段，位运算处理结果
                database.execSQL("ALTER TABLE record_file ADD COLUMN extAttribute INTEGER NOT NULL DEFAULT 0")
                // Reads every recording once. Each row is then rewritten by fileId, which is
                // unique after the MIGRATION_3_4 rebuild.
                val queryUpdate = database.query("SELECT fileId, cloudTranscription, summary, translateState FROM record_file")
                while (queryUpdate.moveToNext()) {
                    // 获取每一行的 fileId、cloudTranscription、summary、translateState 列的值
                    val fileId = queryUpdate.getLong(queryUpdate.getColumnIndex("fileId"))
                    val cloudTranscription =
                        queryUpdate.getInt(queryUpdate.getColumnIndex("cloudTranscription"))
                    val summary = queryUpdate.getInt(queryUpdate.getColumnIndex("summary"))
                    val translateState =
                        queryUpdate.getInt(queryUpdate.getColumnIndex("translateState"))

                    // A fresh AttributeBitmap for each row keeps one recording's bits from leaking
                    // into the next.
                    val attributeBitmap = AttributeBitmap()
                    // Only cloudTranscription == 1 maps to transcription state 2; 0, NULL read as
                    // 0, or any other value gives 0.
                    attributeBitmap.setTranscriptionState(if (cloudTranscription == 1) 2 else 0)
                    // Legacy summary codes map one to one: 4 → DEAL_FAILED, 3 → DEAL_SUCCEED, 2 →
                    // DEALING. Both 1 and any unknown code, including 0, fall back to UN_DEAL. For
                    // example, summary 3 stores DEAL_SUCCEED.value in the summary bits.
                    attributeBitmap.setSummaryState(
                        when (summary) {
                            4 -> AttributeBitmap.CommonState.DEAL_FAILED.value
                            3 -> AttributeBitmap.CommonState.DEAL_SUCCEED.value
                            2 -> AttributeBitmap.CommonState.DEALING.value
                            1 -> AttributeBitmap.CommonState.UN_DEAL.value
                            else -> AttributeBitmap.CommonState.UN_DEAL.value
                        })
                    // Uses the same code table as summary, applied to translateState.
                    attributeBitmap.setTranslateState(
                        when (translateState) {
                            4 -> AttributeBitmap.CommonState.DEAL_FAILED.value
                            3 -> AttributeBitmap.CommonState.DEAL_SUCCEED.value
                            2 -> AttributeBitmap.CommonState.DEALING.value
                            1 -> AttributeBitmap.CommonState.UN_DEAL.value
                            else -> AttributeBitmap.CommonState.UN_DEAL.value
                        })
                    // No legacy column holds an ASR status, so every migrated row starts as
                    // UN_KNOWN. The packed value is then written back through a bound-argument
                    // UPDATE.
                    attributeBitmap.setAsrState(AttributeBitmap.AsrState.UN_KNOWN.value)
                    // 更新数据库中的某个字段
                    database.execSQL("UPDATE record_file SET extAttribute = ? WHERE fileId = ?",
                        arrayOf(attributeBitmap.value, fileId))
                }
                // The cursor is closed once the loop ends and before the transaction is marked
                // successful.
                queryUpdate.close()
                // The transaction is marked successful only after every row has been rewritten, so
                // a partial conversion is never committed.
                database.setTransactionSuccessful()
            } finally {
                // In finally, so the transaction is committed or rolled back whether or not the
                // loop threw.
                database.endTransaction()
            }
        }


        /**
         * Each call builds a new database instance; nothing is cached here, so callers should keep
         * the returned object. Room runs only the migrations between the file's stored version and
         * 12. For example, a version 9 file runs 9_10, 10_11 and 11_12 in that order.
         */
        fun getDatabase(context: Context, uid: String): RecordDatabase {
            return Room.databaseBuilder(
                context,
                RecordDatabase::class.java,
                "ai_earphone_database_${getUserIdMD5(uid)}"
            )
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)
                .addMigrations(MIGRATION_6_7)
                .addMigrations(MIGRATION_7_8)
                .addMigrations(MIGRATION_8_9)
                .addMigrations(MIGRATION_9_10)
                .addMigrations(MIGRATION_10_11)
                .addMigrations(MIGRATION_11_12)
                .build()
        }

        /**
         * Supplies the suffix of the database file name in getDatabase, so the uid string
         * determines which per-user file is opened.
         */
        fun getUserIdMD5(uid: String?): String? = MD5.md5(uid)
    }
}
