package app.coroutine.flow

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits a single null value into the receiving collector.
 */
class EmitSuspendLambda {

  /**
   * Each call emits exactly one null and suspends until the collector accepts it.
   */
  suspend fun FlowCollector<Any?>.invoke() {
    emit(null)
  }
}
