package app.di.community

import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.di.COMMUNITY_WRITING_REPOSITORY
import com.privovio.community.page.writing.WritingViewModel
import com.privovio.community.utils.CommunitySharedPreferences
import org.koin.core.definition.Definition

/**
 * Instantiate a WritingViewModel class.
 *
 */
internal val WritingViewModelFactory: Definition<WritingViewModel> = {
    val communitySharedPreferences = get<CommunitySharedPreferences>(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME)
    WritingViewModel(
        communitySharedPreferences,
        get(qualifier = COMMUNITY_WRITING_REPOSITORY)
    )
}
