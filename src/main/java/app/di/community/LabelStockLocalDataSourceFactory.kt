/*
 * Builds the label stock local data source from the community shared preferences and two DAOs, one
 * for stock tags and one for tag history. Both DAOs are taken from the community database in the
 * Koin scope.
 */
package app.di.community

import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.source.local.labelstock.LabelStockLocalDataSource
import com.privovio.community.utils.CommunitySharedPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class LabelStockLocalDataSourceFactory : Function2<Scope, DefinitionParameters, LabelStockLocalDataSource> {
  companion object {
    val instance = LabelStockLocalDataSourceFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): LabelStockLocalDataSource {
    val sharedPreferences = p1.get<CommunitySharedPreferences>(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME)
    // The stock tag DAO becomes the data source's tagDao argument.
    val tagDao = p1.get<CommunityDatabase>().stockTagDao()
    val tagHistoryDao = p1.get<CommunityDatabase>().tagHistoryDao()
    return LabelStockLocalDataSource(
      sharedPreferences = sharedPreferences,
      tagDao = tagDao,
      tagHistoryDao = tagHistoryDao
    )
  }
}
