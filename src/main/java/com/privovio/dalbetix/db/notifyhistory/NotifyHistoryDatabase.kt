/*
 * Room database holding only the notify_history table, reached through a lazily built process-wide
 * instance that exposes the DAO.
 */
package com.privovio.dalbetix.db.notifyhistory

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [NotifyHistory::class],version = 3
)
abstract class NotifyHistoryDatabase: RoomDatabase() {
    abstract fun notifyHistoryDao(): NotifyHistoryDao

    companion object{

        var dbName = "db_name"

        var instance: NotifyHistoryDatabase? = null

        /**
         * Synchronized so that concurrent first calls build only one database.
         */
        @Synchronized
        fun getInstance(context: Context): NotifyHistoryDatabase{
            if(instance == null) {
                // With no migrations supplied, a schema version change such as moving to 3 drops
                // and recreates the table, losing stored history.
                instance = Room.databaseBuilder(
                    context,
                    NotifyHistoryDatabase::class.java,
                    dbName
                )
                    .fallbackToDestructiveMigration()
                    .build()
            }
            return instance as NotifyHistoryDatabase
        }
    }
}
