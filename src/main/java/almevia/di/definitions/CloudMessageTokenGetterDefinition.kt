/*
 * Supplies Koin with a CloudMessageTokenGetter built around the shared preference manager that
 * invoke resolves from the scope.
 */
package almevia.di.definitions

import com.privovio.almevia.module.async.CloudMessageTokenGetter
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * CloudMessageTokenGetter将依赖项注入koin
 *
 */
internal object CloudMessageTokenGetterDefinition :
    (Scope, DefinitionParameters) -> CloudMessageTokenGetter {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CloudMessageTokenGetter {
        // LoginSharedPreferenceManagerDefinition provides this type by returning a getInstance
        // result built from the Android context.
        val sharePref = scope.get<AlmeViaSharedPreferenceManager>()
        return CloudMessageTokenGetter(sharePref)
    }
}
