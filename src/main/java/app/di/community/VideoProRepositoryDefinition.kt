/*
 * Builds a VideoProRepository from a local and a remote data source, each picked by its own
 * qualifier.
 */
package app.di.community

import com.privovio.community.di.COMMUNITY_VIDEO_LOCAL_DATASOURCE
import com.privovio.community.di.COMMUNITY_VIDEO_REMOTE_DATASOURCE
import com.privovio.community.model.video.VideoProRepository
import org.koin.core.definition.Definition

/**
 * Each get fails if nothing is bound under its qualifier.
 */
val VideoProRepositoryDefinition: Definition<VideoProRepository> = {
    VideoProRepository(
        localDataSource = get(qualifier = COMMUNITY_VIDEO_LOCAL_DATASOURCE),
        remoteDataSource = get(qualifier = COMMUNITY_VIDEO_REMOTE_DATASOURCE)
    )
}
