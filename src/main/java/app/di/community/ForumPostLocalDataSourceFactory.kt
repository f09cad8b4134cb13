/*
 * Builds the forum post local data source by pairing the community shared preferences with the
 * post DAO from the community database. Both are resolved from the Koin scope.
 */
package app.di.community

import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.source.local.forumpost.ForumPostLocalDataSource
import com.privovio.community.utils.CommunitySharedPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class ForumPostLocalDataSourceFactory : Function2<Scope, DefinitionParameters,
    ForumPostLocalDataSource> {
  companion object {
    val instance = ForumPostLocalDataSourceFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): ForumPostLocalDataSource {
    val sharePreferences = p1.get<CommunitySharedPreferences>(qualifier=COMMUNITY_SHARED_PREFERENCES_NAME)
    // The DAO comes from the database resolved here, so a CommunityDatabase definition must be
    // registered in this scope.
    val dao = p1.get<CommunityDatabase>().postDao()
    return ForumPostLocalDataSource(
      sharedPreferences = sharePreferences,
      forumPostDao = dao,
    )
  }
}
