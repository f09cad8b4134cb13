package app.di.profile

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.profile.service.ProfileWebImpl
import org.koin.core.definition.Definition

/**
 * Gson and setting resolve by qualifier. ProfileService resolves by type alone.
 */
val ProfileWebDefinition: Definition<ProfileWebImpl> = {
    ProfileWebImpl(
        gson = get(qualifier = gsonQualifier),
        profileService = get(),
        setting = get(qualifier = BACKEND2_SETTING)
    )
}
