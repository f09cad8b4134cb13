/*
 * Koin definition that builds a RemoteOceanMobileDataSource from the Android context, the path DAO
 * of the container's CommunityDatabase, and one dependency resolved by type.
 */
package app.di.community

import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.source.remote.service.mobile.ocean.RemoteOceanMobileDataSource
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * androidContext() works only if the Koin application was started with an Android context.
 */
internal val RemoteOceanMobileDataSourceFactory: Definition<RemoteOceanMobileDataSource> = {
    RemoteOceanMobileDataSource(
        androidContext(),
        get<CommunityDatabase>().pathDao(),
        get()
    )
}
