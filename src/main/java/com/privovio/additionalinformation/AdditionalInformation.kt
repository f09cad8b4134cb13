package com.privovio.additionalinformation

import android.content.Context
import com.privovio.backend2.base.model.setting.Setting

/**
 * Entry point of the library: builds managers and loads the classes generated for [Manager].
 */
object AdditionalInformation {

    fun <T : AdditionalInformationManager> managerBuilder(
        context: Context,
        managerClass: Class<T>,
        setting: Setting
    ): AdditionalInformationManager.Builder<T> =
        AdditionalInformationManager.Builder(context, managerClass, setting)

    /**
     * Instantiates the class named like [klass] plus [suffix] in the same package, as the
     * annotation processor writes it (for example StockManManager_Impl).
     */
    fun getGeneratedImplementation(klass: Class<*>, suffix: String): Any {
        val implName = klass.name + suffix
        return try {
            Class.forName(implName, true, klass.classLoader).getDeclaredConstructor().newInstance()
        } catch (e: ReflectiveOperationException) {
            throw RuntimeException("Cannot create implementation $implName for ${klass.canonicalName}", e)
        }
    }
}
