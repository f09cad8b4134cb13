package com.privovio.cunstomgroup.model.search.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Database version 2 to 3: the primary key of searchHistory grows from commKey to commKey, source
 * type and guid, so each member and source type keeps its own row of a stock. SQLite can't change
 * a primary key in place, so the table is copied into a new one.
 */
internal class SearchMigrate2To3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `searchHistory_new` (`commKey` TEXT NOT NULL, `stockName` TEXT NOT NULL, `market_type` INTEGER NOT NULL, `stock_source_type` TEXT NOT NULL, `guid` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`commKey`, `stock_source_type`, `guid`))")
        database.execSQL("INSERT INTO searchHistory_new (commKey, stockName, market_type, stock_source_type, guid, time) SELECT commKey, stockName, market_type, stock_source_type, guid, time FROM searchHistory")
        database.execSQL("DROP TABLE searchHistory")
        database.execSQL("ALTER TABLE searchHistory_new RENAME TO searchHistory")
    }
}
