/*
 * Creates ForumViewModel from three scope lookups: the user, the forum repository and the shared
 * preferences. The repository and the preferences are each chosen by a community qualifier, and no
 * definition parameters are read.
 */
package app.di.community

import com.privovio.community.di.COMMUNITY_FORUM_REPOSITORY
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.model.forum.ForumRepository
import com.privovio.community.page.forum.ForumViewModel
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.User
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ForumViewModelFactory : Function2<Scope, DefinitionParameters, ForumViewModel> {
  companion object {
    val instance = ForumViewModelFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): ForumViewModel {
    //user
    val user = p1.get<User>()

    //repository
    val forumRepository = p1.get<ForumRepository>(qualifier = COMMUNITY_FORUM_REPOSITORY)

    // share preferences
    val sharedPreferences = p1.get<CommunitySharedPreferences>(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME)

    // The arguments are positional, so their order must match the ForumViewModel constructor:
    // user, then repository, then preferences.
    return ForumViewModel(user, forumRepository, sharedPreferences)
  }
}
