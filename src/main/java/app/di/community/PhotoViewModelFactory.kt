/*
 * Builds PhotoViewModel from the user resolved from the Koin scope and ignores the definition
 * parameters. Each view model therefore receives whatever User binding the scope holds.
 */
package app.di.community

import com.privovio.community.page.photo.PhotoViewModel
import com.privovio.community.variable.User
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class PhotoViewModelFactory : Function2<Scope, DefinitionParameters, PhotoViewModel> {
  companion object {
    val instance = PhotoViewModelFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): PhotoViewModel {
    val user = p1.get<User>()
    return PhotoViewModel(user)
  }
}
