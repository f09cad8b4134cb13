/*
 * Builds a PriceRangeChangeNotifyViewModel from three dependencies, all resolved from the calling
 * scope: the price range change repository, the price monitor repository and the shared
 * preferences manager.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.repository.PriceMonitorRepository
import com.privovio.dalbetix.model.repository.PriceRangeChangeRepository
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.notifypage.pricechangenotify.PriceRangeChangeNotifyViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PriceRangeChangeNotifyViewModelDefinition :
  Function2<Scope, DefinitionParameters, PriceRangeChangeNotifyViewModel> {

  override fun invoke(
    p1: Scope,
    p2: DefinitionParameters
  ): PriceRangeChangeNotifyViewModel {
    val priceRangeChangeNotifyRepository = p1.get<PriceRangeChangeRepository>()
    val priceMonitorRepository = p1.get<PriceMonitorRepository>()
    val sharedPreferencesManager = p1.get<SharedPreferencesManager>()
    // The arguments are positional, so their order must match the view model's constructor: range
    // change repository, then monitor repository, then preferences.
    return PriceRangeChangeNotifyViewModel(
      priceRangeChangeNotifyRepository, priceMonitorRepository, sharedPreferencesManager
    )
  }
}
