/*
 * Creates the TalkService Retrofit interface. A Retrofit instance is assembled from the scope's
 * OkHttpClient and the community-qualified Gson, then asked to implement TalkService.
 */
package app.di.community

import com.privovio.community.di.COMMUNITY_GSON_NAME
import com.privovio.community.source.remote.service.talk.TalkService
import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class TalkServiceFactory : Function2<Scope, DefinitionParameters, TalkService> {
  companion object {
    val instance = TalkServiceFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): TalkService {
    val client = p1.get<OkHttpClient>()
    // This Gson is wrapped in a converter factory, so request and response bodies are converted
    // with its settings instead of a default Gson.
    val gson = p1.get<Gson>(qualifier = COMMUNITY_GSON_NAME)
    return Retrofit.Builder()
      .baseUrl("https://www.service.example/")
      .client(client)
      .addConverterFactory(GsonConverterFactory.create(gson))
      .build()
      .create(TalkService::class.java)
  }
}
