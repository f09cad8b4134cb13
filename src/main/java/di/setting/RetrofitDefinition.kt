/*
 * Builds a Retrofit instance with a fixed base URL, a client from createOkHttpClient, and JSON
 * conversion through the BACKEND2_GSON Gson.
 */
package di.setting

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.backend2.base.di.createOkHttpClient
import com.google.gson.Gson
import org.koin.core.definition.Definition
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The base URL ends with a slash, which the Retrofit builder requires.
 */
val RetrofitDefinition: Definition<Retrofit> = {
	Retrofit.Builder()
		.baseUrl("https://www.api.example/")
		.client(createOkHttpClient())
		.addConverterFactory(GsonConverterFactory.create(get<Gson>(qualifier = BACKEND2_GSON)))
		.build()
}
