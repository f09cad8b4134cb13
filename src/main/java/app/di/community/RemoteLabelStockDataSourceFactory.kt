/*
 * Builds the remote label stock data source by wrapping the real-time after-market service
 * resolved from the Koin scope. The definition parameters are not used.
 */
package app.di.community

import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketService
import com.privovio.community.source.remote.RemoteLabelStockDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class RemoteLabelStockDataSourceFactory : Function2<Scope, DefinitionParameters, RemoteLabelStockDataSource> {
  companion object {
    /**
     * This is the shared instance to pass as the definition lambda when registering.
     */
    val instance = RemoteLabelStockDataSourceFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): RemoteLabelStockDataSource {
    val service = p1.get<RealTimeAfterMarketService>()
    return RemoteLabelStockDataSource(
      realTimeAfterMarketService = service
    )
  }
}
