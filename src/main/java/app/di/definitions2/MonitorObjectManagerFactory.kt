package app.di.definitions2

import com.privovio.dalbetix.model.MonitorObjectManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MonitorObjectManagerFactory : Function2<Scope, DefinitionParameters, MonitorObjectManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MonitorObjectManager {
        // Obtained through instance instead of a constructor, so Koin does not create this
        // object.
        val monitorObjectManager = MonitorObjectManager.instance
        return monitorObjectManager
    }
}
