package com.privovio.additionalinformation.model.local.migrate

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 2 gives each cached row its own expiry; rows kept from version 1 expire at [nowMills].
 */
class CacheMigrate1To2(private val nowMills: Long) : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE addition_cache ADD COLUMN expiredTime INTEGER NOT NULL DEFAULT $nowMills")
    }
}
