/*
 * Creates a new Gson on each call that reads JSON leniently, accepting malformed input, and writes
 * null fields instead of leaving them out.
 */
package app.di.definitions

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GsonDefinition : (Scope, DefinitionParameters) -> Gson {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Gson {
        return GsonBuilder()
            .setLenient()
            .serializeNulls()
            .create()
    }
}
