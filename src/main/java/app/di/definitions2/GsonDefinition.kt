package app.di.definitions2

import com.google.gson.Gson
import org.koin.core.definition.Definition

/**
 * Json
 */
val GsonDefinition: Definition<Gson> = {
    Gson()
}
