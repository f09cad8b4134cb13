package app.di.definitions2

import com.privovio.dalbetix.model.repository.PriceMonitorRepository
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.notifypage.pricemonitornotify.PriceMonitorNotifyViewModel
import org.koin.core.definition.Definition

/**
 * 股價監控通知
 */
val PriceMonitorNotifyViewModelDefinition: Definition<PriceMonitorNotifyViewModel> = {
    PriceMonitorNotifyViewModel(
        repository = get<PriceMonitorRepository>(),
        preferences = get<SharedPreferencesManager>()
    )
}
