package com.privovio.additionalinformation.model.local.migrate

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 3 versions the cached rows; rows kept from version 2 count as version 0 and so are
 * never read by a configuration (versions start at 1).
 */
class CacheMigrate2To3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE addition_cache ADD COLUMN version INTEGER NOT NULL DEFAULT 0")
    }
}
