package app.di.profile

import com.privovio.backend2.profile.service.ProfileService
import org.koin.core.definition.Definition
import retrofit2.Retrofit

/**
 * Needs a Retrofit registered under retrofitQualifier, which builds this interface.
 */
val ProfileServiceDefinition: Definition<ProfileService> = {
    get<Retrofit>(qualifier = retrofitQualifier).create(ProfileService::class.java)
}
