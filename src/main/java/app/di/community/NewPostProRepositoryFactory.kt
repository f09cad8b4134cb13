/*
 * Koin definition that builds a NewPostProRepository from one dependency resolved by type and the
 * tag history DAO.
 */
package app.di.community

import com.privovio.community.model.newpost.NewPostProRepository
import com.privovio.community.source.local.db.CommunityDatabase
import org.koin.core.definition.Definition

/**
 * The DAO comes from the container's CommunityDatabase instead of having a binding of its own.
 */
internal val NewPostProRepositoryFactory: Definition<NewPostProRepository> = {
    NewPostProRepository(
        get(),
        get<CommunityDatabase>().tagHistoryDao()
    )
}
