package app.di.trial

import com.privovio.backend2.trial.service.TrialService
import org.koin.core.definition.Definition
import retrofit2.Retrofit

/**
 * Needs a Retrofit registered under retrofitQualifier, which builds this interface.
 */
val TrialServiceDefinition: Definition<TrialService> = {
    get<Retrofit>(qualifier = retrofitQualifier)
        .create(TrialService::class.java)
}
