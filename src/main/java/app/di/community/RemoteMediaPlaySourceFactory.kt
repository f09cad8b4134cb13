package app.di.community

import com.privovio.community.source.remote.RemoteMediaPlaySource
import org.koin.core.definition.Definition

/**
 * Instantiate a [RemoteMediaPlaySource] class.
 */
internal val RemoteMediaPlaySourceFactory: Definition<RemoteMediaPlaySource> = {
    RemoteMediaPlaySource(get())
}
