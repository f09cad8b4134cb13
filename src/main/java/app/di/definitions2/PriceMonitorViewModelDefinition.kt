package app.di.definitions2

import com.privovio.dalbetix.view.notifypage.pricemonitor.PriceMonitorViewModel
import org.koin.core.definition.Definition

/**
 * 新增股價監控
 */
val PriceMonitorViewModelDefinition: Definition<PriceMonitorViewModel> = {
    PriceMonitorViewModel()
}
