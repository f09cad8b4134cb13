package app.stock.teacher

import com.privovio.dalbetix.model.stock.StockUseCaseImpl
import kotlinx.coroutines.flow.FlowCollector

class FetchTeacherStockInfoLambda(
    private val stockUseCase: StockUseCaseImpl,
) {
    suspend fun FlowCollector<List<Any>>.invoke() {
        stockUseCase.stockRepository.getTeacherStockAdditionalInfo()
            .onSuccess {
                // Exceptions from emit or downstream collectors are printed and rethrown; on
                // failure nothing is emitted and the flow ends empty.
                try {
                    emit(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
            }.onFailure {
                it.printStackTrace()
            }
    }
}
