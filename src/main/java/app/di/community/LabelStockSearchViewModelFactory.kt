package app.di.community

import com.privovio.community.di.COMMUNITY_LABEL_STOCK_SEARCH_REPOSITORY
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.model.labelstock.LabelStockRepository
import com.privovio.community.page.labelstock.LabelStockSearchViewModel
import org.koin.core.definition.Definition

/**
 * Instantiate a LabelStockSearchViewModel class.
 *
 */
internal val LabelStockSearchViewModelFactory: Definition<LabelStockSearchViewModel> = {
    val repository = get<LabelStockRepository>(qualifier = COMMUNITY_LABEL_STOCK_SEARCH_REPOSITORY)
    LabelStockSearchViewModel(
        repository,
        get(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME)
    )
}
