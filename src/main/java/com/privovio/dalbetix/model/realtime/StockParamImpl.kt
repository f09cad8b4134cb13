/*
 * Supplies a stock key as both the history target and the request parameter for Target and
 * WebSocket APIs; error() throws IllegalStateException for every other Api kind.
 */
package com.privovio.dalbetix.model.realtime

import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam

class StockParamImpl(private val commKey: String) : IHistoryParam {
    override val target: String
        get() = commKey

    override fun getParam(api: Api): String {
        return when (api) {
            is Api.Target, is Api.WebSocket -> {
                commKey
            }
            else -> {
                error("Not use Param")
            }
        }
    }
}
