package app.di.definitions2

import com.privovio.dalbetix.model.realtime.RealtimeUseCaseImpl
import com.privovio.dalbetix.model.realtime.StockManManager
import org.koin.core.definition.Definition

/**
 * 取得特定股票的即時資料(分盤)
 */
val RealtimeUseCaseDefinition: Definition<RealtimeUseCaseImpl> = {
    RealtimeUseCaseImpl(get<StockManManager>())
}
