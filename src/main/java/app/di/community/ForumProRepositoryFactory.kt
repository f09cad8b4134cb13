/*
 * Koin definition that builds a ForumProRepository, where each get() call resolves one constructor
 * argument from the container.
 */
package app.di.community

import com.privovio.community.di.COMMUNITY_FORUM_POST_LOCAL_DATASOURCE
import com.privovio.community.model.forum.ForumProRepository
import org.koin.core.definition.Definition

/**
 * Only the fourth argument is looked up by qualifier.
 */
internal val ForumProRepositoryFactory: Definition<ForumProRepository> = {
    ForumProRepository(
        get(),
        get(),
        get(),
        get(qualifier = COMMUNITY_FORUM_POST_LOCAL_DATASOURCE)
    )
}
