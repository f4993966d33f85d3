/*
 * Defines the Room database for recording rows and hands out one shared instance per process, from
 * which callers get the record DAO.
 */
package com.base.module_common.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.base.module_common.db.dao.RecordDao
import com.base.module_common.db.entity.RecordEntity

/**
 * With exportSchema off, Room writes no schema JSON at build time.
 */
@Database(entities = [RecordEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun recordDao(): RecordDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // Double-checked locking: the volatile read skips the lock once the instance is built,
            // and the second check inside synchronized stops two threads from each building a
            // database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "record.db"
                ).build().also { INSTANCE = it }
            }
        }
    }
}
