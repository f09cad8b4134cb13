package app.di.definitions2

import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.dalbetix.model.customgroup.GetKeyNameMap
import com.google.gson.Gson
import org.koin.core.definition.Definition

/**
 * 把股票轉成key-value的形式，要取得股名時會很方便
 */
val GetKeyNameMapDefinition: Definition<GetKeyNameMap> = {
    GetKeyNameMap(
            gson = get<Gson>(),
            web = get<RealTimeAfterMarketWeb>()
    )
}
