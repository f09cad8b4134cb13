/*
 * Keeps a popular-stock record and the chosen stock source name in one private preferences file
 * opened on the application context. The record is stored as Gson JSON and the source as a plain
 * string, both written through the shared save helper, and each getter falls back to a default
 * when nothing usable is stored.
 */
package com.privovio.cunstomgroup.model.shared

import android.content.Context
import android.content.SharedPreferences
import com.privovio.cunstomgroup.model.popularstock.PopularStockRecord
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

/**
 * 快取存在裝置中的資訊，使用[SharedPreferences]實作
 */
class SharedPreferencesManager(
    context: Context,
    gsonConverter: Gson
) {

    companion object {

        /**
         * 使用的[SharedPreferences]名稱
         */
        private const val SHARED_PREFERENCE_NAME = "customGroup_sharedPreferences"
    }

    private val gson = gsonConverter

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)

    /**
     * 儲存[PopularStockRecord]內容的[key]
     */
    private val popularStockKey = "customGroup_popularStockJson"

    /**
     * 儲存查詢股票來源的[key]
     */
    private val stockSourceTypeKey = "customGroup_stockSourceType"

    /**
     * Picks the typed put method by runtime type, so a value of any other type is not written;
     * apply persists asynchronously.
     */
    private fun <Type> save(tag: String, para: Type) {
        when (para) {
            is Int -> preferences.edit().putInt(tag, para).apply()
            is String -> preferences.edit().putString(tag, para).apply()
            is Long -> preferences.edit().putLong(tag, para).apply()
            is Boolean -> preferences.edit().putBoolean(tag, para).apply()
            is Float -> preferences.edit().putFloat(tag, para).apply()
        }
    }

    /**
     * Gson turns a null record into the text "null", which the getter later parses back to null.
     */
    fun setPopularStockJson(value: PopularStockRecord?) = save(popularStockKey, gson.toJson(value))

    /**
     * With nothing stored, "{}" is parsed into a record with default field values; malformed JSON
     * yields null instead of throwing.
     */
    fun getPopularStockJson(): PopularStockRecord? = try {
        gson.fromJson(preferences.getString(popularStockKey, "{}") ?: "{}", PopularStockRecord::class.java)
    } catch (e: JsonSyntaxException) {
        null
    }

    fun setStockSourceType(value: String) = save(stockSourceTypeKey, value)

    /**
     * Falls back to the TW name when no source has been saved.
     */
    fun getStockSourceType(): String = preferences.getString(stockSourceTypeKey, StockSourceType.TW.name)
        ?: StockSourceType.TW.name
}
