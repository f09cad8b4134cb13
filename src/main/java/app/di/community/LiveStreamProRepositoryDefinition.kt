/*
 * Builds a LiveStreamProRepository around the media service bound under the live stream remote
 * service qualifier.
 */
package app.di.community

import com.privovio.community.di.COMMUNITY_LIVE_STREAM_REMOTE_SERVICE
import com.privovio.community.model.livestream.LiveStreamProRepository
import org.koin.core.definition.Definition

/**
 * Lookup fails if nothing is registered under that qualifier.
 */
val LiveStreamProRepositoryDefinition: Definition<LiveStreamProRepository> = {
    LiveStreamProRepository(
        mediaService = get(qualifier = COMMUNITY_LIVE_STREAM_REMOTE_SERVICE)
    )
}
