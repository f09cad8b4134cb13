/*
 * Builds the video local data source on top of the video DAO. The DAO is taken from the community
 * database in the Koin scope, and the definition parameters are ignored.
 */
package app.di.community

import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.source.local.video.VideoLocalDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class VideoLocalDataSourceFactory : Function2<Scope, DefinitionParameters, VideoLocalDataSource> {
  companion object {
    val instance = VideoLocalDataSourceFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): VideoLocalDataSource {
    val videoDao = p1.get<CommunityDatabase>().videoDao()
    return VideoLocalDataSource(
      videoDao = videoDao,
    )
  }
}
