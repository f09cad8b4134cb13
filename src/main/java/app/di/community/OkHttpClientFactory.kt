/*
 * Koin factory that returns whatever createOkHttpClient produces and uses neither the scope nor
 * the definition parameters.
 */
package app.di.community

import com.privovio.community.di.createOkHttpClient
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class OkHttpClientFactory : Function2<Scope, DefinitionParameters, OkHttpClient> {
  companion object {
    val instance = OkHttpClientFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): OkHttpClient = createOkHttpClient()
}
