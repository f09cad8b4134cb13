package app.di.community

import com.privovio.community.di.COMMUNITY_LIVE_STREAM_REPOSITORY
import com.privovio.community.page.livestream.LiveStreamingViewModel
import org.koin.core.definition.Definition

/**
 * Instantiate a LiveStreamingViewModel class.
 *
 */
internal val LiveStreamingViewModelFactory: Definition<LiveStreamingViewModel> = {
    LiveStreamingViewModel(
        get(),
        get(qualifier = COMMUNITY_LIVE_STREAM_REPOSITORY)
    )
}
