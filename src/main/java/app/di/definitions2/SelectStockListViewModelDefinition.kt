package app.di.definitions2

import com.privovio.dalbetix.di.USER_BINDING_QUALIFIER
import com.privovio.dalbetix.model.selectstocklist.SelectStockListUseCase
import com.privovio.dalbetix.view.stocklistbase.SelectStockListViewModel
import org.koin.core.definition.Definition

/**
 * 選擇股票 Define
 */
val SelectStockListViewModelDefinition: Definition<SelectStockListViewModel> = {
    SelectStockListViewModel(
        selectStockListUseCase = getKoin()
            .getOrCreateScope("user_binding", USER_BINDING_QUALIFIER)
            .get<SelectStockListUseCase>()
    )
}
