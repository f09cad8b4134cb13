/*
 * Builds the community main view model for Koin: it reads one Int from the definition parameters
 * and resolves the user, the qualified shared preferences and the ocean data source from the
 * scope, then passes all four to the constructor.
 */
package app.di.community

import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.page.main.CommunityMainViewModel
import com.privovio.community.source.remote.service.ocean.OceanDataSource
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.User
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The Function2 over Scope and DefinitionParameters matches the shape of a Koin definition lambda,
 * so instance can be handed over wherever such a definition is expected.
 */
internal class CommunityMainViewModelFactory : Function2<Scope, DefinitionParameters,CommunityMainViewModel> {
  companion object {
    val instance = CommunityMainViewModelFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): CommunityMainViewModel {
    // The caller must supply this Int as the first definition parameter. It is passed to the
    // imageResources argument.
    val firstForumId = p2.component1<Int>()
    val user = p1.get<User>()
    // The qualifier selects the community-specific preferences binding rather than any unqualified
    // CommunitySharedPreferences.
    val sharePreferences = p1.get<CommunitySharedPreferences>(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME)
    val dataSource = p1.get<OceanDataSource>()
    return CommunityMainViewModel(
      user = user,
      sharedPreferences = sharePreferences,
      imageResources = firstForumId,
      oceanSource = dataSource
    )
  }
}
