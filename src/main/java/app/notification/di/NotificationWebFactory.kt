package app.notification.di

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.notification.service.NotificationService
import com.privovio.backend2.notification.service.NotificationWebImpl
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationWebFactory: Function2<Scope, DefinitionParameters, NotificationWebImpl> {

    /**
     * This function declares how to create an instance of [NotificationWebImpl]
     *
     * @param scope the scope to resolve the instance from
     * @param params the parameters to resolve the instance with
     */
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): NotificationWebImpl {
        // Gson and Setting are looked up by their BACKEND2 qualifiers, and the service without
        // one. If any of these definitions is missing, Koin throws here and no instance is built.
        return NotificationWebImpl(
            gson = scope.get<Gson>(BACKEND2_GSON),
            service = scope.get<NotificationService>(),
            setting = scope.get<Setting>(BACKEND2_SETTING)
        )
    }
}
