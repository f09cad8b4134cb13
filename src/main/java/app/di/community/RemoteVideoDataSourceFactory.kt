package app.di.community

import com.privovio.community.source.remote.RemoteVideoDataSource
import org.koin.core.definition.Definition

/**
 * Instantiate a RemoteVideoDataSource class.
 *
 */
internal val RemoteVideoDataSourceFactory: Definition<RemoteVideoDataSource> = {
    RemoteVideoDataSource(get())
}
