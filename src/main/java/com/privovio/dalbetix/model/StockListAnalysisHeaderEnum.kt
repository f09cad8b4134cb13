package com.privovio.dalbetix.model

/**
 * 選股情報Grid用
 *
 */
enum class StockListAnalysisHeaderEnum {
    /**
     * Declaration order fixes each constant's ordinal and the order of values().
     */
    VALUE_ANALYSIS, // 價值分析
    PRICE_AND_VOLUME_ANALYSIS, // 價量分析
    CHIP_ANALYSIS,// 籌碼分析
    GROWTH_ANALYSIS, // 成長性分析
    BASE_INFO_ANALYSES // 基本資料
    ;

}
