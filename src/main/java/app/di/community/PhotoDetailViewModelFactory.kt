/*
 * Koin factory that creates a PhotoDetailViewModel with no arguments. It reads neither the scope
 * nor the definition parameters.
 */
package app.di.community

import com.privovio.community.page.photo.detail.PhotoDetailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class PhotoDetailViewModelFactory : Function2<Scope, DefinitionParameters, PhotoDetailViewModel> {
  companion object {
    val instance = PhotoDetailViewModelFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): PhotoDetailViewModel =
    PhotoDetailViewModel()
}
