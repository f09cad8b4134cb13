package app.di.trial

import com.privovio.backend2.trial.service.TrialService
import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import org.koin.core.definition.Definition
import retrofit2.Retrofit

/**
 * Needs a Retrofit registered under BACKEND2_RETROFIT, which builds this interface.
 */
val TrialServiceDefinition: Definition<TrialService> = {
    get<Retrofit>(qualifier = BACKEND2_RETROFIT)
        .create(TrialService::class.java)
}
