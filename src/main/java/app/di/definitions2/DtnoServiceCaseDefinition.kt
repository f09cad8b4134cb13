/*
 * Builds a DtnoServiceCaseImpl from the BACKEND2_GSON-qualified Gson and realTimeAfterMarketWeb,
 * both taken from the calling scope.
 */
package app.di.definitions2

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.dalbetix.model.dtno.DtnoServiceCaseImpl
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class DtnoServiceCaseDefinition : Function2<Scope, DefinitionParameters, DtnoServiceCaseImpl> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): DtnoServiceCaseImpl {
        // The explicit Gson type lets Kotlin infer the type argument of get, and the qualifier
        // picks which Gson definition is used.
        val gson: Gson = p1.get(BACKEND2_GSON)
        return DtnoServiceCaseImpl(
            gson = gson,
            realTimeAfterMarketWeb = p1.get()
        )
    }

    companion object {
        val instance = DtnoServiceCaseDefinition()
    }

}
