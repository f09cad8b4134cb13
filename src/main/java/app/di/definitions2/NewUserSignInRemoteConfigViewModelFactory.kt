/*
 * Assembles a NewUserSignInRemoteConfigViewModel from five dependencies resolved in the caller's
 * Koin scope plus a debug flag from the UserSignInDefinitions given at construction. Because it
 * needs that argument, it has no shared companion instance.
 */
package app.di.definitions2

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.dalbetix.alarm.AlarmHelper
import com.privovio.dalbetix.datastorage.SharedPreferenceCenter
import com.privovio.dalbetix.model.repository.Trial2Repository
import com.privovio.dalbetix.viewmodel.NewUserSignInRemoteConfigViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class NewUserSignInRemoteConfigViewModelFactory(
    private val userSignInDefinitions: UserSignInDefinitions
) : Function2<Scope, DefinitionParameters, NewUserSignInRemoteConfigViewModel> {

    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): NewUserSignInRemoteConfigViewModel {
        val trial2Repository = scope.get<Trial2Repository>()
        // Only the Setting is looked up with a qualifier, BACKEND2_SETTING; the rest resolve by
        // type alone, and isDebug is read on each invocation.
        return NewUserSignInRemoteConfigViewModel(
            trial2Repository,
            scope.get<FirebaseRemoteConfig>(),
            scope.get<SharedPreferenceCenter>(),
            scope.get<AlarmHelper>(),
            scope.get<Setting>(qualifier = BACKEND2_SETTING),
            userSignInDefinitions.isDebug
        )
    }
}
