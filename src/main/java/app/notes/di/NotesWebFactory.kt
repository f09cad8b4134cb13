package app.notes.di

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.notes.service.NotesService
import com.privovio.backend2.notes.service.NotesWebImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Has Koin's definition shape, so a module can take this object in place of a lambda.
 */
internal object NotesWebFactory : Function2<Scope, DefinitionParameters, NotesWebImpl> {

    /**
     * This function declares how to create an instance of [NotesWebImpl]
     *
     * @param scope the scope to resolve the instance from
     * @param params the parameters to resolve the instance with
     */
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): NotesWebImpl {
        // The service is resolved unqualified, and Setting is resolved by the BACKEND2_SETTING
        // name.
        return NotesWebImpl(
            service = scope.get<NotesService>(),
            setting = scope.get<Setting>(BACKEND2_SETTING)
        )
    }
}
