/*
 * Supplies a Gson that writes null fields, indents its output and parses JSON leniently.
 */
package app.di.community

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.koin.core.definition.Definition

val GsonDefinition: Definition<Gson> = {
    GsonBuilder().serializeNulls()
        .setPrettyPrinting()
        .setLenient()
        .create()
}
