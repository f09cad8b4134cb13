/*
 * Builds the writing local data source on top of the writing DAO. The DAO is taken from the
 * community database in the Koin scope, and no definition parameters are used.
 */
package app.di.community

import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.source.local.writing.WritingLocalDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class WritingLocalDataSourceFactory : Function2<Scope, DefinitionParameters, WritingLocalDataSource> {
  companion object {
    val instance = WritingLocalDataSourceFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): WritingLocalDataSource {
    val dao = p1.get<CommunityDatabase>().writingDao()
    return WritingLocalDataSource(
      writingDao = dao
    )
  }
}
