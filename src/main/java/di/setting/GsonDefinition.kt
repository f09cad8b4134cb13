/*
 * Supplies a Gson that writes null fields explicitly and parses JSON leniently.
 */
package di.setting

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.koin.core.definition.Definition

val GsonDefinition: Definition<Gson> = {
	GsonBuilder()
		.serializeNulls()
		.setLenient()
		.create()
}
