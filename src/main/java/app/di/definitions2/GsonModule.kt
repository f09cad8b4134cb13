/*
 * Applied to a scope's DSL, registers one scoped, unqualified Gson per scope, built by
 * GsonProvider.
 */
package app.di.definitions2

import com.google.gson.Gson
import org.koin.dsl.ScopeDSL

class GsonModule : Function1<ScopeDSL, Unit> {
    override fun invoke(module: ScopeDSL) {
        module.apply {
            scoped<Gson>(definition = GsonProvider.instance)
        }
    }

    companion object {
        val instance = GsonModule()
    }
}
