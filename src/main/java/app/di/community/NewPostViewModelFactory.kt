package app.di.community

import com.privovio.community.di.COMMUNITY_NEW_POST_REPOSITORY
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.page.newpost.NewPostViewModel
import org.koin.core.definition.Definition

/**
 * Instantiate a NewPostViewModel class.
 *
 */
internal val NewPostViewModelFactory: Definition<NewPostViewModel> = {
    NewPostViewModel(
        get(),
        get(),
        get(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME),
        get(qualifier = COMMUNITY_NEW_POST_REPOSITORY)
    )
}
