/*
 * Builds a SearchViewModel from the caller's stock source type plus scoped preferences, a
 * popular-search use case and an ISearchProvider. Like the custom group operation definition, it
 * wraps CustomGroupWeb in a new CustomGroupApi and CustomGroupProvider on every call, so no
 * provider is shared.
 */
package app.di.definitions

import com.privovio.backend2.customgroup.service.CustomGroupWeb
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import com.privovio.cunstomgroup.model.search.ISearchProvider
import com.privovio.cunstomgroup.model.search.popular.usecase.PopularSearchUseCase
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.model.shared.SharedPreferencesManager
import com.privovio.cunstomgroup.viewmodel.SearchViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SearchViewModelDefinition : (Scope, DefinitionParameters) -> SearchViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchViewModel {
        // Taken from the first definition parameter, so the caller has to pass a StockSourceType
        // when requesting this view model.
        val (stockSourceType: StockSourceType) = parameters
        val sharedPreferencesManager = scope.get<SharedPreferencesManager>()
        // Resolved by the interface type, so the scope uses whatever implementation is bound to
        // PopularSearchUseCase.
        val popularSearchUseCase = scope.get<PopularSearchUseCase>()
        val customGroupWeb = scope.get<CustomGroupWeb>()
        val customGroupApi = CustomGroupApi(customGroupWeb)
        val customGroupProvider = CustomGroupProvider(
            iCustomGroupApi = customGroupApi
        )
        //自選股清單搜尋
        val customGroupSearchProvider = scope.get<ISearchProvider>()
        return SearchViewModel(
            sharedPreferencesManager = sharedPreferencesManager,
            popularSearchUseCase = popularSearchUseCase,
            searchProvider = customGroupSearchProvider,
            customGroupProvider = customGroupProvider,
            stockSourceType = stockSourceType
        )
    }
}
