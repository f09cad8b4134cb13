/*
 * Koin definition that builds a PostDetailProRepository and resolves both of its arguments by
 * type, with no qualifiers.
 */
package app.di.community

import com.privovio.community.model.postdetail.PostDetailProRepository
import org.koin.core.definition.Definition

internal val PostDetailProRepositoryFactory: Definition<PostDetailProRepository> = {
    PostDetailProRepository(
        get(),
        get()
    )
}
