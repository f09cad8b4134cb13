package com.privovio.dalbetix.model.monitorobject

/**
 * Each list comes as stock codes in a Result, so callers check it for failure.
 */
interface MonitorObjectUseCase {

    /**
     * 取得飆股名單
     * @return 股票代號列表
     */
    suspend fun getMonitorStockList(): Result<List<String>>

    /**
     * 取得權值股名單
     * @return 股票代號列表
     */
    suspend fun getLeadingStockList(): Result<List<String>>


    /**
     * 取得金融股名單
     * @return 股票代號列表
     */
    suspend fun getFinancialStockList(): Result<List<String>>

    /**
     * 取得董監持股名單
     * @return 股票代號列表
     */
    suspend fun getHouseHolderStockList(): Result<List<String>>
}
