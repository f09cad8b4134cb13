package app.di.definitions2

import app.util.TextHelper
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.dalbetix.model.stock.StockRepositoryImpl
import com.google.gson.Gson
import org.koin.core.definition.Definition

/**
 * Stock repository，用來取得更新股價
 */
val StockRepositoryDefinition: Definition<StockRepositoryImpl> = {
    StockRepositoryImpl(
            // Gson 以指定的 qualifier 取得
            gson = get<Gson>(TextHelper.gsonQualifier(this, "\$receiver", it, "it")),
            realTimeAfterMarketWeb = get<RealTimeAfterMarketWeb>()
    )
}
