/*
 * Creates a CustomGroupUseCaseImpl for Koin from two dependencies resolved out of the calling
 * scope.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.customgroup.CustomGroupUseCaseImpl
import com.privovio.dalbetix.utils.GsonScopeEnum
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class CustomGroupUseCaseFactory :
    Function2<Scope, DefinitionParameters, CustomGroupUseCaseImpl> {

    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): CustomGroupUseCaseImpl {
        // The Gson here is the one registered under the ForParsingData name, not the unqualified
        // Gson; the second argument's type is inferred from the constructor.
        return CustomGroupUseCaseImpl(
            scope.get<Gson>(qualifier = named(GsonScopeEnum.ForParsingData.scopeName)),
            scope.get()
        )
    }

    companion object {
        val instance = CustomGroupUseCaseFactory()
    }
}
