/*
 * Supplies Koin with a DeviceTokenGetter that needs both the Android context and the shared
 * preference manager, and invoke takes both from the scope it is given.
 */
package almevia.di.definitions

import com.privovio.almevia.module.async.DeviceTokenGetter
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * DeviceTokenGetter将依赖项注入koin
 *
 */
internal object DeviceTokenGetterDefinition : (Scope, DefinitionParameters) -> DeviceTokenGetter {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceTokenGetter {
        // androidContext only works once an Android context has been given to Koin at start-up;
        // otherwise the lookup throws.
        val context = scope.androidContext()
        val sharePref = scope.get<AlmeViaSharedPreferenceManager>()
        return DeviceTokenGetter(context, sharePref)
    }
}
