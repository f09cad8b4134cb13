package com.privovio.cunstomgroup.model.group

import com.privovio.cunstomgroup.model.group.vo.AddCustomGroup
import com.privovio.cunstomgroup.model.group.vo.AddStockInCustomGroup
import com.privovio.cunstomgroup.model.group.vo.DeleteCustomGroup
import com.privovio.cunstomgroup.model.group.vo.DeleteStockInCustomGroup
import com.privovio.cunstomgroup.model.group.vo.RenameCustomGroup
import com.privovio.cunstomgroup.model.group.vo.SortCustomGroup
import com.privovio.cunstomgroup.model.group.vo.SortStockInCustomGroup
import com.privovio.cunstomgroup.model.group.vo.TransferStockToAnotherCustomGroup

/**
 * 關於自定義群組、自定義群組內股票符合CRUD的api interface
 */
interface ICustomGroupApi {
    /**
     * 獲得所有自定義群組
     * @see Result
     */
    suspend fun fetchCustomGroupFromServer(): Result<List<CustomGroupData>>

    /**
     * 獲得所有自定義群組
     * @see Result
     */
    suspend fun fetchCustomGroupRefreshCache(): Result<List<CustomGroupData>>

    /**
     * 客戶端新增群組
     * @see Result
     */
    suspend fun addCustomGroup(docName: String): Result<AddCustomGroup>

    /**
     * 刪除群組
     * @see Result
     */
    suspend fun deleteCustomGroup(docNo: Int): Result<DeleteCustomGroup>

    /**
     * 排序自訂群組
     * @see Result
     */
    suspend fun sortCustomGroup(docNos: List<Int>): Result<SortCustomGroup>

    /**
     * 變更自訂群組名稱
     * @see Result
     */
    suspend fun renameCustomGroup(docNo: Int, newDocName: String): Result<RenameCustomGroup>

    /**
     * 客戶端新增股票至群組內
     * @see Result
     */
    suspend fun addStockInGroup(newGroupData: CustomGroupData): Result<AddStockInCustomGroup>

    /**
     * 刪除群組內股票
     * @see Result
     */
    suspend fun deleteStockInGroup(newGroupData: CustomGroupData): Result<DeleteStockInCustomGroup>

    /**
     * 排序自訂群組內的股票
     * @see Result
     */
    suspend fun sortStockInGroup(newGroupData: CustomGroupData): Result<SortStockInCustomGroup>

    /**
     * 轉移自定義群組內的股票
     * @param fromGroup 自定義群組資訊
     * @param toGroup 自定義群組資訊
     * @see Result
     */
    suspend fun transferStockToAnotherGroup(
        fromGroup: CustomGroupData,
        toGroup: CustomGroupData
    ): Result<TransferStockToAnotherCustomGroup>
}
