/*
 * Finishes moving stock between two custom groups. When the earlier task failed, it reports that
 * failure without any network call. Otherwise it sends the source group's current stock list to
 * the web update and wraps the outcome together with both groups.
 */
package app.group.cache

import com.privovio.backend2.customgroup.service.api.common.CustomGroupType
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.vo.TransferStockToAnotherCustomGroup

suspend fun CustomGroupApi.transferStock(addTaskSuccess: Boolean, fromGroup: CustomGroupData, toGroup: CustomGroupData): Result<TransferStockToAnotherCustomGroup> {
    // A false flag still produces Result.success, so the failure travels inside the payload rather
    // than as a failed Result.
    return if (!addTaskSuccess) {
        Result.success(TransferStockToAnotherCustomGroup(addTaskSuccess, fromGroup, toGroup))
    } else {
        // Only the source group is sent; on failure, dealTransferError supplies the returned
        // Result.
        customGroupWeb.updateCustomList(
            CustomGroupType.Stock,
            fromGroup.docNo,
            fromGroup.docName,
            fromGroup.stockList
        ).fold(
            onSuccess = {
                Result.success(TransferStockToAnotherCustomGroup(it, fromGroup, toGroup))
            },
            onFailure = {
                dealTransferError(it)
            }
        )
    }
}
