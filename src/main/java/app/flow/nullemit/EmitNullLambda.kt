package app.flow.nullemit

import kotlinx.coroutines.flow.FlowCollector

class EmitNullLambda {

    /**
     * 立即發射 null 值的 lambda 函式。
     *
     * @receiver 流收集器。
     * @return 無返回值。
     */
    suspend fun FlowCollector<Any?>.invoke() {
        // Emits a single null and returns; the collector type is Any? so null is accepted.
        emit(null)
    }
}
