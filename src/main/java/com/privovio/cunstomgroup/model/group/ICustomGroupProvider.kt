package com.privovio.cunstomgroup.model.group

/**
 * 針對自定義群組提供資料，建議此資料來自於[ICustomGroupApi]
 */
interface ICustomGroupProvider {
    /**
     * 取得所有自定義群組
     */
    suspend fun getData(): List<CustomGroupData>

    /**
     * 從server獲得自定義群組資料
     * @param isInit 初次進來為true會更新顯示錯誤頁面
     */
    suspend fun fetchCustomGroupFromServer(isInit: Boolean): Result<List<CustomGroupData>>

    /**
     * 取得快取目前所有自定義群組
     */
    fun getCacheData(): List<CustomGroupData>

    /**
     * 是否有群組資料變更
     * 使用情境：ex 刪除群組、股票操作
     * 局限性：如果資料都更新了，機制會判斷未異動
     */
    fun hasDataChange(): Boolean

    /**
     * 是否快取合法:
     * 1. 從來沒有請求過資料
     * 2. 有請求過資料
     */
    fun isCacheValid(): Boolean

    /**
     * 從server重新取得資料並更新快取
     */
    suspend fun refreshCacheFromServer(): Result<List<CustomGroupData>>

    /**
     * 新增自定義群組
     */
    suspend fun addCustomGroup(docName: String): Result<List<CustomGroupData>>

    /**
     * 刪除自定義群組
     */
    suspend fun deleteCustomGroup(docNo: Int): Result<List<CustomGroupData>>

    /**
     * 排序所有自定義群組(作弊版)
     * @param docNoList 順序
     */
    suspend fun sortCustomGroup(docNoList: List<Int>): Result<List<CustomGroupData>>

    /**
     * 變更自訂群組名稱
     * @param docNo 自訂群組主鍵id
     * @param newDocName 新名稱
     */
    suspend fun renameCustomGroup(
        docNo: Int,
        newDocName: String
    ): Result<List<CustomGroupData>>

    /**
     * 自定義群組新增股票
     * @param docNo 自定義群組id
     * @param commKey 股票id
     */
    suspend fun addStockInGroup(docNo: Int, commKey: String): Result<List<CustomGroupData>>

    /**
     * 自定義群組刪除股票
     * @param docNo 自定義群組id
     * @param commKey 股票id
     */
    suspend fun deleteStockInGroup(docNo: Int, commKey: String): Result<List<CustomGroupData>>

    /**
     * 某自定義群組內股票排序(作弊版)
     * 將某群組的股票列表順序更換
     * @param docNo  自定義群組id
     * @param stockList 要放入的股票，也是股票的新位置
     */
    suspend fun sortStockInGroup(docNo: Int, stockList: List<String>): Result<List<CustomGroupData>>

    /**
     * 將股票從某群組移動之另外一群組
     * @param fromNo 自定股票義群組id
     * @param toNo 自定股票義群組id
     * @param commKey 股票id
     */
    suspend fun transferStockToAnotherGroup(
        fromNo: Int,
        toNo: Int,
        commKey: String
    ): Result<List<CustomGroupData>>

    /**
     * 清除所有資料
     */
    suspend fun clearData()
}
