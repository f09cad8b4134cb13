/*
 * Room database for search history at schema version 3, exposing SearchDao. Its open callback
 * trims the stored history for one member and source type every time the database opens.
 */
package com.privovio.cunstomgroup.model.search.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.privovio.backend2.base.model.setting.Setting

@Database(
    entities = [HistoryEntry::class],
    version = 3
)
abstract class SearchHistoryDataBase : RoomDatabase() {
    abstract fun searchDao(): SearchDao

    companion object {

        const val DB_NAME = "search_history_database"
    }

    class SearchDatabaseOpenCallback(
        val setting: Setting,
        val stockSourceType: StockSourceType,
    ) : RoomDatabase.Callback() {
        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            // 開啟 DB 後，刪除 searchHistory 多於 最新的 50 筆的資料
            db.beginTransaction()
            try {
                // Keeps the 50 newest commKeys for this guid and source type. Because commKey is
                // unique within that pair, 53 rows lose their 3 oldest.
                db.execSQL(
                    "DELETE FROM searchHistory " +
                            "WHERE guid = ? AND stock_source_type = ? AND commKey NOT IN ( " +
                            "SELECT commKey FROM searchHistory where guid = ? AND stock_source_type = ? order by time DESC LIMIT 50 " +
                            ")",
                    arrayOf(
                        setting.identityToken.memberGuid,
                        stockSourceType.name,
                        setting.identityToken.memberGuid,
                        stockSourceType
                    )
                )
                // Without this mark, endTransaction rolls the delete back.
                db.setTransactionSuccessful()
            }
            finally {
                // Runs even if execSQL throws, ending the transaction without committing.
                db.endTransaction()
            }
        }
    }
}
