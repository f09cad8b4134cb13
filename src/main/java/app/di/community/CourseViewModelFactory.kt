/*
 * Koin factory that builds CourseViewModel from the community shared preferences alone and ignores
 * any definition parameters.
 */
package app.di.community

import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.page.course.CourseViewModel
import com.privovio.community.utils.CommunitySharedPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class CourseViewModelFactory : Function2<Scope, DefinitionParameters, CourseViewModel> {
  companion object {
    /**
     * The factory keeps no state, so this one instance serves every resolution.
     */
    val instance = CourseViewModelFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): CourseViewModel {
    val sharePreference = p1.get<CommunitySharedPreferences>(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME)
    return CourseViewModel(
      sharedPreferences = sharePreference
    )
  }
}
