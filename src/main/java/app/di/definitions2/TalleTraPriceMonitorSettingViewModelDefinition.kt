package app.di.definitions2

import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.repository.PriceMonitorRepository
import com.privovio.dalbetix.model.repository.TalleTraRepository
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingViewModel
import org.koin.core.definition.Definition

/**
 * 股價監控設定
 */
val TalleTraPriceMonitorSettingViewModelDefinition: Definition<TalleTraPriceMonitorSettingViewModel> = {
    TalleTraPriceMonitorSettingViewModel(
        talleTraRepository = get<TalleTraRepository>(),
        priceMonitorRepository = get<PriceMonitorRepository>(),
        user = get<User>(),
        sharedPreferencesManager = get<SharedPreferencesManager>()
    )
}
