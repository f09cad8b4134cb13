/*
 * Builds a CustomGroupOperationViewModel whose stock source type comes from the caller while its
 * other dependencies come from the scope. Each call wraps the scoped CustomGroupWeb in a new
 * CustomGroupApi and CustomGroupProvider, so view models do not share a provider. The key-name
 * repository is resolved under the CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY qualifier.
 */
package app.di.definitions

import com.privovio.backend2.customgroup.service.CustomGroupWeb
import com.privovio.cunstomgroup.di.CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.viewmodel.CustomGroupOperationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CustomGroupOperationViewModelDefinition : (Scope, DefinitionParameters) -> CustomGroupOperationViewModel {

    /**
     * 產生自選股清單操作
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CustomGroupOperationViewModel {
        // The first definition parameter must be a StockSourceType, so the caller has to supply it
        // when requesting the view model.
        val (stockSourceType: StockSourceType) = parameters
        val customGroupWeb = scope.get<CustomGroupWeb>()
        val customGroupApi = CustomGroupApi(customGroupWeb)
        val customGroupProvider = CustomGroupProvider(
            iCustomGroupApi = customGroupApi
        )
        // 產生自選股清單操作
        return CustomGroupOperationViewModel(
            customGroupProvider = customGroupProvider,
            keyNameRepository = scope.get(qualifier = CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY),
            stockSourceType = stockSourceType
        )
    }
}
