/*
 * Sets to null the error holders that handleApiError fills for each listed API, so their observers
 * see the error cleared. UNKNOWN clears the group-list error, matching its only route in
 * handleApiError. An empty array changes nothing, and APIs that share a holder just null it again.
 */
package customgroup.viewmodel.tasks

import com.privovio.cunstomgroup.model.group.CustomGroupApi.API
import com.privovio.cunstomgroup.viewmodel.CustomGroupOperationViewModel

fun CustomGroupOperationViewModel.resetApiErrors(apis: Array<API>) {
    apis.forEach {
        when (it) {
            API.UNKNOWN,
            API.GET_CUSTOM_GROUP_LIST -> {
                _getCustomGroupError.value = null
            }
            API.GET_CUSTOM_GROUP_INFO,
            API.GET_STOCK_LIST_ADD_TO_NEW_CUSTOM_GROUP,
            API.CREATE_CUSTOM_GROUP,
            API.MODIFY_CUSTOM_GROUP,
            API.REMOVE_CUSTOM_GROUP,
            API.GET_RESTRICTED_INFO,
            API.ADD_STOCK_IN_BATCH,
            API.REMOVE_STOCK_IN_BATCH -> {
                _getCustomGroupOtherError.value = null
            }
        }
    }
}
