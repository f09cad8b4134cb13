/*
 * Fetches the Gson bound in the Koin scope that the enum names, creating that scope on the first
 * request.
 */
package com.privovio.dalbetix.utils

import com.google.gson.Gson
import org.koin.core.KoinComponent
import org.koin.core.qualifier.named

class GsonManager : KoinComponent {
    fun getGsonFromKoin(gson: GsonScopeEnum): Gson = getKoin().getOrCreateScope(
        gson.scopeId, named(gson.scopeName)
    ).get()
}
