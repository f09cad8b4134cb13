/*
 * Supplies the unqualified Gson that GsonModule registers.
 */
package app.di.definitions2

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class GsonProvider : Function2<Scope, DefinitionParameters, Gson> {

    override fun invoke(scope: Scope, params: DefinitionParameters): Gson {
        // Writes null fields as JSON null, and writes NaN and Infinity instead of throwing on
        // them.
        return GsonBuilder()
            .serializeNulls()
            .serializeSpecialFloatingPointValues()
            .create()
    }

    companion object {
        val instance = GsonProvider()
    }
}
