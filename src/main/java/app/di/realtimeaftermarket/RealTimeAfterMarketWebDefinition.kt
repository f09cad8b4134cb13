/*
 * Builds a RealTimeAfterMarketWebImpl from a service resolved by type alone and the backend
 * setting picked by qualifier.
 */
package app.di.realtimeaftermarket

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWebImpl
import org.koin.core.definition.Definition

val RealTimeAfterMarketWebDefinition: Definition<RealTimeAfterMarketWebImpl> = {
    RealTimeAfterMarketWebImpl(
        service = get(),
        setting = get(qualifier = BACKEND2_SETTING)
    )
}
