/*
 * Koin definition that creates a RemoteCommonMobileDataSource and resolves its one constructor
 * argument from the container by type.
 */
package app.di.community

import com.privovio.community.source.remote.service.mobile.common.RemoteCommonMobileDataSource
import org.koin.core.definition.Definition

internal val RemoteCommonMobileDataSourceFactory: Definition<RemoteCommonMobileDataSource> = {
    RemoteCommonMobileDataSource(get())
}
