package com.privovio.additionalinformation.model.remote

/**
 * 對參數API的支援
 */
interface IHistoryParam : Param {

    /**
     * 對外參數API
     *
     * @param api 針對某個api參數
     */
    fun getParam(api: Api): String

    /**
     * Api的request間隔
     * intro 0L代表一次性,其他則間隔指定時間後再次呼叫此request
     *
     */
    val pollingInterval: Long get() = 0L

    /**
     * 對應處理步驟
     *
     * @return List<ProcessingStep>
     */
    val processingSteps: List<ProcessingStep> get() = listOf()
}
