/*
 * Tears down a provider when run as an RxJava action. It first cancels the provider's coroutine
 * scope so pending coroutine work stops, and only then calls waitThenDisconnect to close the
 * websocket.
 */
package app.subscription.websocket

import io.reactivex.functions.Action
import kotlinx.coroutines.cancel

internal class DisconnectAction(
    private val provider: ProviderWrapper
): Action {

    override fun run() {
        // 中斷coroutine scope
        provider.impl.scope().cancel()
        // 等待後再執行Websocket的關閉動作
        provider.impl.waitThenDisconnect()
    }
}
