package app.notification2.di

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.notification2.service.Notification2Service
import com.privovio.backend2.notification2.service.Notification2WebImpl
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Has Koin's definition shape, with the scope as receiver and the parameters second.
 */
internal object Notification2WebFactory: Function2<Scope, DefinitionParameters, Notification2WebImpl> {

    /**
     * This function declares how to create an instance of [Notification2WebImpl]
     *
     * @param scope the scope to resolve the instance from
     * @param params the parameters to resolve the instance with
     */
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): Notification2WebImpl {
        // Named arguments keep Gson, service and Setting matched even if the constructor order
        // changes. Only the service is resolved without a qualifier.
        return Notification2WebImpl(
            gson = scope.get<Gson>(BACKEND2_GSON),
            service = scope.get<Notification2Service>(),
            setting = scope.get<Setting>(BACKEND2_SETTING)
        )
    }
}
