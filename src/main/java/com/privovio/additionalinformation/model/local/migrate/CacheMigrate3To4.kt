package com.privovio.additionalinformation.model.local.migrate

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 4 keys strategies by type and version; version 3's strategy rows are dropped, so their
 * caches count as expired and get fetched again.
 */
class CacheMigrate3To4 : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS local_strategy")
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS local_strategy (type TEXT NOT NULL, cacheExpiredTime INTEGER, " +
                "version INTEGER NOT NULL, PRIMARY KEY(type, version))"
        )
        database.execSQL("CREATE INDEX IF NOT EXISTS index_addition_cache_type_version ON addition_cache (type, version)")
    }
}
