/*
 * Builds StickerListViewModel by passing it the sticker use case resolved from the Koin scope as
 * its positional argument. Nothing is read from the definition parameters.
 */
package app.di.community

import com.privovio.community.model.sticker.StickerUseCase
import com.privovio.community.page.livestream.detail.sticker.StickerListViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class StickerListViewModelFactory : Function2<Scope, DefinitionParameters, StickerListViewModel> {
  companion object {
    val instance = StickerListViewModelFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): StickerListViewModel {
    val model = p1.get<StickerUseCase>()
    return StickerListViewModel(model)
  }
}
