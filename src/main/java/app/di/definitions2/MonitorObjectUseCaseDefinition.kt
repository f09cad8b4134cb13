/*
 * Builds a MonitorObjectUseCaseImpl from the BACKEND2_GSON-qualified Gson and two more
 * dependencies passed by position.
 */
package app.di.definitions2

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.dalbetix.model.monitorobject.MonitorObjectUseCaseImpl
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class MonitorObjectUseCaseDefinition : Function2<Scope, DefinitionParameters, MonitorObjectUseCaseImpl> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): MonitorObjectUseCaseImpl {
        val gson : Gson = p1.get(BACKEND2_GSON)
        // Arguments are positional, so each p1.get() infers its type from the constructor
        // parameter at that position. Reordering the constructor changes what is requested.
        return MonitorObjectUseCaseImpl(
            gson,
            p1.get(),
            p1.get()
        )
    }

    companion object {
        val instance = MonitorObjectUseCaseDefinition()
    }
}
