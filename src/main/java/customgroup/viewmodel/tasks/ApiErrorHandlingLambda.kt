/*
 * Routes a failed custom-group API call to one of two observable error holders on the view model.
 * Group-list failures go to _getCustomGroupError, and every other named API goes to
 * _getCustomGroupOtherError. For UNKNOWN, the view model's currentApi at handling time decides, so
 * the result depends on what was last set there.
 */
package customgroup.viewmodel.tasks

import com.privovio.cunstomgroup.model.group.CustomGroupApi.API
import com.privovio.cunstomgroup.model.group.exception.CustomGroupApiErrorException
import com.privovio.cunstomgroup.viewmodel.CustomGroupOperationViewModel

fun CustomGroupOperationViewModel.handleApiError(error: Throwable) {
    // Precondition: the error must be a CustomGroupApiErrorException, as this cast requires.
    when ((error as CustomGroupApiErrorException).api) {
        API.GET_CUSTOM_GROUP_LIST -> {
            _getCustomGroupError.value = error
        }
        API.GET_CUSTOM_GROUP_INFO,
        API.GET_STOCK_LIST_ADD_TO_NEW_CUSTOM_GROUP,
        API.CREATE_CUSTOM_GROUP,
        API.MODIFY_CUSTOM_GROUP,
        API.REMOVE_CUSTOM_GROUP,
        API.GET_RESTRICTED_INFO,
        API.ADD_STOCK_IN_BATCH,
        API.REMOVE_STOCK_IN_BATCH -> {
            _getCustomGroupOtherError.value = error
        }
        // An unknown API is only reported while the group list is being loaded
        API.UNKNOWN -> when (currentApi) {
            API.GET_CUSTOM_GROUP_LIST -> {
                _getCustomGroupError.value = error
            }
            else -> Unit
        }
    }
}
