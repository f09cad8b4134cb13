/*
 * Builds a ProfileWebImpl from the backend Gson and setting, both picked by qualifier, and a
 * service resolved by type.
 */
package app.di.profile

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.profile.service.ProfileWebImpl
import com.privovio.backend2.base.di.BACKEND2_GSON
import org.koin.core.definition.Definition

/**
 * The unqualified service lookup matches on the constructor parameter's type alone.
 */
internal val ProfileWebDefinition: Definition<ProfileWebImpl> = {
    ProfileWebImpl(
        gson = get(qualifier = BACKEND2_GSON),
        service = get(),
        setting = get(qualifier = BACKEND2_SETTING)
    )
}
