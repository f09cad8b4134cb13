/*
 * Koin factory that returns a new ForumPageBuilder on each call and reads neither the scope nor
 * the parameters.
 */
package app.di.community

import com.privovio.community.model.forum.ForumPageBuilder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class ForumPageBuilderFactory : Function2<Scope, DefinitionParameters, ForumPageBuilder> {
  companion object {
    val instance = ForumPageBuilderFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): ForumPageBuilder = ForumPageBuilder()
}
