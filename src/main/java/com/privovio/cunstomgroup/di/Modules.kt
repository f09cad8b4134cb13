/*
 * Declares four Koin modules that bind the custom-group view models, the popular-search use case,
 * the search provider, a shared-preferences manager, a qualified Gson and the search-history
 * database. Each binding hands construction to a Definition function, passing along the Koin scope
 * and the call's parameters. viewModel and factory bindings build a new object per request, while
 * single bindings are built once per Koin container. The modules must be loaded together for
 * cross-dependencies between their bindings to resolve.
 */
package com.privovio.cunstomgroup.di

import androidx.lifecycle.ViewModelStoreOwner
import app.di.definitions.AddStockViewModelDefinition
import app.di.definitions.CustomGroupOperationViewModelDefinition
import app.di.definitions.GsonDefinition
import app.di.definitions.PopularSearchUseCaseDefinition
import app.di.definitions.SearchDatabaseDefinition
import app.di.definitions.SearchProviderDefinition
import app.di.definitions.SearchViewModelDefinition
import app.di.definitions.SharedPreferencesManagerDefinition
import com.privovio.cunstomgroup.model.search.ISearchProvider
import com.privovio.cunstomgroup.model.search.popular.usecase.PopularSearchUseCase
import com.privovio.cunstomgroup.model.search.room.SearchHistoryDataBase
import com.privovio.cunstomgroup.model.shared.SharedPreferencesManager
import com.privovio.cunstomgroup.view.addstock.AddStockViewModel
import com.privovio.cunstomgroup.viewmodel.CustomGroupOperationViewModel
import com.privovio.cunstomgroup.viewmodel.SearchViewModel
import com.google.gson.Gson
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * 股票 key name repository 的 qualifier
 */
val CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY =
    named("custom_group_stokc_key_name_repository")

/**
 * 客製化社團 gson的名稱
 */
val customGroupGsonName = named("custom_group_gson_name")

/**
 * viewModel 相關的 module
 */
val customGroupViewModelModules: Module = module {

    /**
     * 新增刪除、排序群組的vm
     */
    viewModel<CustomGroupOperationViewModel> {
        // this is the Koin Scope and it is the ParametersHolder from the caller, so values passed
        // with parametersOf at injection reach the definition.
        CustomGroupOperationViewModelDefinition(this, it)
    }

    /**
     * 股票搜尋 vm
     */
    viewModel<SearchViewModel> {
        SearchViewModelDefinition(this, it)
    }

    /**
     * 客製化社團 add stock頁面的ViewModel
     */
    viewModel<AddStockViewModel> {
        AddStockViewModelDefinition(this, it)
    }
}

/**
 * ui model相關的module
 */
val customGroupModelModule: Module = module {
    /**
     * 搜尋熱門關鍵字
     */
    factory<PopularSearchUseCase> {
        // factory returns a fresh use case on every get, unlike the single bindings.
        PopularSearchUseCaseDefinition(this, it)
    }

    /**
     * 搜尋相關
     */
    single<ISearchProvider> {
        // single shares one provider among all injections in the same Koin container.
        SearchProviderDefinition(this, it)
    }
}

/**
 * 基礎的相關module
 */
val customGroupBaseModule: Module = module {
    /**
     * 客製化社團對SharedPreferences的操作相關
     */
    single<SharedPreferencesManager> {
        SharedPreferencesManagerDefinition(this, it)
    }

    /**
     * 客製化社團的Gson
     */
    single<Gson>(customGroupGsonName) {
        // Bound under customGroupGsonName, so only a request with that qualifier receives this
        // instance.
        GsonDefinition(this, it)
    }
}

/**
 * db相關
 */
val customGroupDatabaseModule: Module = module {
    /**
     * 搜尋紀錄的database
     */
    single<SearchHistoryDataBase> {
        // single, so every injection shares one database object.
        SearchDatabaseDefinition(this, it)
    }
}
