/*
 * Supplies Koin with a newly constructed play view model each time it is invoked.
 */
package app.di.community

import com.privovio.community.page.livestream.privobex.PrivobexPlayViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates a PrivobexPlayViewModel with no dependencies and ignores both arguments.
 */
class PrivobexPlayViewModelFactory : Function2<Scope, DefinitionParameters, PrivobexPlayViewModel> {
  /**
   * The factory holds no state, so one instance is enough for every registration that uses it.
   */
  companion object {
    val instance = PrivobexPlayViewModelFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): PrivobexPlayViewModel = PrivobexPlayViewModel()
}
