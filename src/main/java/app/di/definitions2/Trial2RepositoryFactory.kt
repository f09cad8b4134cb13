/*
 * Creates a Trial2Repository around the TrialWeb service found in the calling scope; each call
 * yields a new repository unless the registration caches it.
 */
package app.di.definitions2

import com.privovio.backend2.trial.service.TrialWeb
import com.privovio.dalbetix.model.repository.Trial2Repository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class Trial2RepositoryFactory : Function2<Scope, DefinitionParameters, Trial2Repository> {

    override fun invoke(scope: Scope, params: DefinitionParameters): Trial2Repository {
        val trialWeb = scope.get<TrialWeb>()
        return Trial2Repository(trialWeb)
    }

    companion object {
        val instance = Trial2RepositoryFactory()
    }
}
