/*
 * Provides one lazily built Room database of river rows per process, created under double-checked
 * locking, and exposes its DAO.
 */
package com.privovio.dalbetix.db.riverdata

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [RiverData::class], version = 1)
abstract class RiverDatabase : RoomDatabase() {
    companion object{
        /**
         * Name of the database file; only this class can reassign it.
         */
        var DBName: String = "market_river_data"
            private set
        @Volatile
        private var instance: RiverDatabase? = null

        fun getInstance(context: Context): RiverDatabase {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two databases; a version change without a migration drops stored rows.
                instance ?: Room.databaseBuilder(
                    context,
                    RiverDatabase::class.java,
                    DBName
                )
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { instance = it }
            }
        }

    }

    abstract fun notifyRiverDataDao(): RiverDataDao
}
