/*
 * Builds VideoDetailModel from the user and a media data source, both resolved from the Koin
 * scope.
 */
package app.di.community

import com.privovio.community.di.COMMUNITY_MEDIA_PLAY_REMOTE_SOURCE
import com.privovio.community.page.videodetail.VideoDetailModel
import com.privovio.community.source.MediaDataSource
import com.privovio.community.variable.User
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class VideoDetailModelFactory : Function2<Scope, DefinitionParameters, VideoDetailModel> {
  companion object {
    val instance = VideoDetailModelFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): VideoDetailModel {
    val user = p1.get<User>()
    // The qualifier selects the MediaDataSource registered as the remote media play source.
    val mediaDataSource = p1.get<MediaDataSource>(qualifier = COMMUNITY_MEDIA_PLAY_REMOTE_SOURCE)
    return VideoDetailModel(
      user = user,
      mediaDataSource = mediaDataSource
    )
  }
}
