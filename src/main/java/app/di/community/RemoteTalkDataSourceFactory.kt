package app.di.community

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.community.source.remote.service.talk.RemoteTalkDataSource
import org.koin.core.definition.Definition

/**
 * Instantiate a RemoteTalkDataSource class.
 *
 */
internal val RemoteTalkDataSourceFactory: Definition<RemoteTalkDataSource> = {
    RemoteTalkDataSource(get(qualifier = BACKEND2_SETTING), get())
}
