package app.di.definitions2

import com.privovio.dalbetix.model.User
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class UserDefinition : Function2<Scope, DefinitionParameters, User> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): User {
        // Delegates to User.instance. The scope and injection parameters are not used.
        return User.instance
    }

    companion object {
        val instance = UserDefinition()
    }

}
