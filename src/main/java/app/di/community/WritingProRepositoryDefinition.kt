/*
 * Builds a WritingProRepository from a fixed server URL, a CommonMobileDataSource resolved by
 * type, and remote and local sources picked by qualifier.
 */
package app.di.community

import com.privovio.community.di.COMMUNITY_WRITING_LOCAL_DATASOURCE
import com.privovio.community.di.COMMUNITY_WRITING_REMOTE_DATASOURCE
import com.privovio.community.model.writing.WritingProRepository
import com.privovio.community.source.remote.service.mobile.common.CommonMobileDataSource
import org.koin.core.definition.Definition

/**
 * The server address is written inline rather than injected, so changing it means editing this
 * definition.
 */
val WritingProRepositoryDefinition: Definition<WritingProRepository> = {
    WritingProRepository(
        serverUrl = "https://www.portal.example/",
        commonService = get<CommonMobileDataSource>(),
        remoteSource = get(qualifier = COMMUNITY_WRITING_REMOTE_DATASOURCE),
        localSource = get(qualifier = COMMUNITY_WRITING_LOCAL_DATASOURCE)
    )
}
