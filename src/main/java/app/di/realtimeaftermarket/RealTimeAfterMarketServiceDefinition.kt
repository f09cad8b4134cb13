package app.di.realtimeaftermarket

import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketService
import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import org.koin.core.definition.Definition
import retrofit2.Retrofit

/**
 * Needs a Retrofit registered under BACKEND2_RETROFIT, which builds this interface.
 */
val RealTimeAfterMarketServiceDefinition: Definition<RealTimeAfterMarketService> = {
    get<Retrofit>(qualifier = BACKEND2_RETROFIT)
        .create(RealTimeAfterMarketService::class.java)
}
