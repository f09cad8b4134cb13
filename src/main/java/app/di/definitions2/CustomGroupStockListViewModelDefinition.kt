package app.di.definitions2

import com.privovio.dalbetix.di.USER_BINDING_QUALIFIER
import com.privovio.dalbetix.model.customgroupstocklist.CustomGroupStockListUseCase
import com.privovio.dalbetix.view.customgroup.CustomGroupStockListViewModel
import org.koin.core.definition.Definition

/**
 * 自訂清單畫面
 */
val CustomGroupStockListViewModelDefinition: Definition<CustomGroupStockListViewModel> = {
    CustomGroupStockListViewModel(
        customGroupStockListUseCase = getKoin()
            .getOrCreateScope("user_binding", USER_BINDING_QUALIFIER)
            .get<CustomGroupStockListUseCase>()
    )
}
