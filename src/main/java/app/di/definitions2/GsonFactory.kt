/*
 * Builds a Gson that writes null fields and accepts NaN and infinite doubles instead of rejecting
 * them; each invocation creates a new instance.
 */
package app.di.definitions2

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GsonFactory : Function2<Scope, DefinitionParameters, Gson> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Gson {
        val gson = GsonBuilder().serializeNulls().serializeSpecialFloatingPointValues().create()
        return gson
    }
}
