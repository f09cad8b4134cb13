/*
 * Builds the StockManManager through the AdditionalInformation manager builder. It feeds the
 * builder the Android context and the backend Setting bound under BACKEND2_SETTING, then the
 * revisit web service and the realtime websocket URL read from the remote config.
 */
package app.di.definitions2

import android.content.Context
import com.privovio.additionalinformation.AdditionalInformation
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.dalbetix.model.realtime.StockManManager
import com.privovio.remoteconfig_library.IRemoteConfig
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object StockManManagerFactory : Function2<Scope, DefinitionParameters, StockManManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StockManManager {
        // androidContext() throws unless Koin was started with an Android context.
        val context: Context = scope.androidContext()
        // The BACKEND2_SETTING qualifier selects this particular Setting binding; a plain
        // get<Setting>() would look up an unqualified binding instead.
        val setting: Setting = scope.get(BACKEND2_SETTING)
        // The web implementation and the websocket endpoint (from the remote config) must be set
        // before build, because build returns the configured manager.
        return AdditionalInformation.managerBuilder(
            context, StockManManager::class.java, setting
        ).setWebImpl(scope.get<AdditionalInformationRevisitWeb>())
            .setRequest(scope.get<IRemoteConfig>().realtimeConfig.realtimeWebSocketUrl)
            .build()
    }
}
