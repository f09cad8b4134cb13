/*
 * Builds a RealTimeServiceCase, resolving its web dependency by type from the calling scope;
 * injection parameters are not read.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.servicecase.RealTimeServiceCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class RealTimeServiceCaseDefinition : Function2<Scope, DefinitionParameters, RealTimeServiceCase> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): RealTimeServiceCase {
        return RealTimeServiceCase(
            web = p1.get()
        )
    }

    companion object {
        /**
         * One stateless instance serves all resolutions.
         */
        val instance = RealTimeServiceCaseDefinition()
    }

}
