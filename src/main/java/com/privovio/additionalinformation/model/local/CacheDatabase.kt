package com.privovio.additionalinformation.model.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import com.privovio.additionalinformation.util.CalendarUtil

/**
 * The library's cache: fetched history rows and the strategy rows telling when they expire.
 */
@Database(entities = [LocalStrategy::class, AdditionCache::class], version = 4, exportSchema = false)
@TypeConverters(CacheConverters::class)
abstract class CacheDatabase : RoomDatabase() {
    abstract fun strategyDao(): StrategyDao

    abstract fun additionDao(): AdditionDao

    /**
     * Drops expired rows each time the database is opened.
     */
    class OpenClearCallback : RoomDatabase.Callback() {
        override fun onOpen(db: SupportSQLiteDatabase) {
            db.execSQL(
                "DELETE FROM addition_cache WHERE expiredTime <= ?",
                arrayOf<Any>(CalendarUtil.getTaiwanTime().timeInMillis)
            )
        }
    }
}
