package app.di.community

import com.privovio.community.source.remote.service.ocean.RemoteOceanDataSource
import org.koin.core.definition.Definition

/**
 * Instantiate a RemoteOceanDataSource class.
 *
 */
internal val RemoteOceanDataSourceFactory: Definition<RemoteOceanDataSource> = {
    RemoteOceanDataSource(get())
}
