package com.privovio.dalbetix.utils

/**
 * 由Koin取得Gson Singleton
 */
enum class GsonScopeEnum(val scopeId: String, val scopeName: String) {
    /**
     * 儲存SharePreference用
     */
    ForSharedPreference("GsonSpId", "GsonForSp"),

    /**
     * 主要用來解析資料用
     */
    ForParsingData("forParsingDataId", "forParsingDataName");
}
