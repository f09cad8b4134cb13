package app.di.realtimeaftermarket

import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketService
import org.koin.core.definition.Definition
import retrofit2.Retrofit

/**
 * Needs a Retrofit registered under retrofitQualifier, which builds this interface.
 */
val RealTimeAfterMarketServiceDefinition: Definition<RealTimeAfterMarketService> = {
    get<Retrofit>(qualifier = retrofitQualifier)
        .create(RealTimeAfterMarketService::class.java)
}
