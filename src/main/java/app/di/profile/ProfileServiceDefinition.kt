package app.di.profile

import com.privovio.backend2.profile.service.ProfileService
import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import org.koin.core.definition.Definition
import retrofit2.Retrofit

/**
 * Needs a Retrofit registered under BACKEND2_RETROFIT, which builds this interface.
 */
val ProfileServiceDefinition: Definition<ProfileService> = {
    get<Retrofit>(qualifier = BACKEND2_RETROFIT).create(ProfileService::class.java)
}
