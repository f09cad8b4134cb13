package app.di.community

import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.di.COMMUNITY_VIDEO_REPOSITORY
import com.privovio.community.page.video.VideoSource
import com.privovio.community.page.video.VideoViewModel
import org.koin.core.definition.Definition

/**
 * Instantiate a VideoViewModel class.
 *
 */
internal val VideoViewModelFactory: Definition<VideoViewModel> = { (videoSource: VideoSource) ->
    VideoViewModel(
        videoSource,
        get(qualifier = COMMUNITY_VIDEO_REPOSITORY),
        get(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME)
    )
}
