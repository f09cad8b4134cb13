package com.privovio.cunstomgroup.model.search.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Note: Database版本升級 從 [1到2]
 *
 * ## 差異點
 * [1] 加入 [stock_source_type] 欄位
 * [2] 加入 [market_type] 欄位
 */
internal class SearchMigrate1To2 : Migration(1, 2) {
    /**
     * The defaults let NOT NULL columns be added to existing rows, which get market type 0 and
     * source type TW.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // 在 searchHistory 表中增加 "market_type" 欄位
        database.execSQL("ALTER TABLE searchHistory ADD market_type INTEGER NOT NULL DEFAULT 0")

        // 在 searchHistory 表中增加 "stock_source_type" 欄位
        database.execSQL("ALTER TABLE searchHistory ADD stock_source_type TEXT NOT NULL DEFAULT ${StockSourceType.TW.name}")
    }
}
