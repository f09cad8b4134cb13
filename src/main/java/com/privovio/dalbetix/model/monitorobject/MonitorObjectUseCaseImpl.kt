/*
 * Loads lists of stock key strings from two remote services. Each call switches to the injected IO
 * dispatcher and returns a Result. Three methods request a dtno dataset by a fixed id and mode
 * string, parse its JSON array into MonitorStock items and keep each commKey in order.
 * getMonitorStockList reads signal rows first and uses the dtno path only when no rows come back.
 */
package com.privovio.dalbetix.model.monitorobject

import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import com.privovio.backend2.base.extension.toJsonArrayString
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.withContext

class MonitorObjectUseCaseImpl(
    private val gson: Gson,
    private val additionalInformationRevisitWeb: AdditionalInformationRevisitWeb,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider()
) : MonitorObjectUseCase {
    /**
     * A failed getDtno Result passes through unchanged. mapCatching turns a JSON parsing or
     * conversion exception into a failed Result instead of letting it throw.
     */
    override suspend fun getFinancialStockList(): Result<List<String>> = withContext(dispatcherProvider.io()) {
        realTimeAfterMarketWeb.getDtno(
            4614083,
            "SPMode=2;DTMode=0;",
            "",
            "",
            0L
        ).mapCatching { dtNo ->
            gson.fromJson<List<MonitorStock>>(
                dtNo.toJsonArrayString(),
                object : TypeToken<List<MonitorStock>>() {}.type
            ).map {
                // Only commKey survives, so the output has one entry per parsed element, in array
                // order.
                it.commKey
            }
        }
    }

    override suspend fun getLeadingStockList(): Result<List<String>> = withContext(dispatcherProvider.io()) {
        realTimeAfterMarketWeb.getDtno(
            4614060,
            "SPMode=2;DTMode=0;",
            "",
            "",
            0L
        ).mapCatching { dtNo ->
            gson.fromJson<List<MonitorStock>>(
                dtNo.toJsonArrayString(),
                object : TypeToken<List<MonitorStock>>() {}.type
            ).map {
                it.commKey
            }
        }
    }

    /**
     * This matches the other two dtno lists except for its id and the SPMode=1 setting.
     */
    override suspend fun getHouseHolderStockList(): Result<List<String>> = withContext(dispatcherProvider.io()) {
        realTimeAfterMarketWeb.getDtno(
            4614102,
            "SPMode=1;DTMode=0;",
            "",
            "",
            0L
        ).mapCatching { dtNo ->
            gson.fromJson<List<MonitorStock>>(
                dtNo.toJsonArrayString(),
                object : TypeToken<List<MonitorStock>>() {}.type
            ).map {
                it.commKey
            }
        }
    }

    /**
     * Uses the active signals when there are any; otherwise falls back to the dtno list,
     * which yields an empty list if it cannot be loaded.
     */
    override suspend fun getMonitorStockList(): Result<List<String>> = withContext(dispatcherProvider.io()) {
        runCatching {
            // getOrThrow makes a signal request failure escape to runCatching, which returns it as
            // a failure. The dtno fallback runs only when the request succeeds with no rows.
            val signal = additionalInformationRevisitWeb.getSignal(listOf("13335284")).getOrThrow()
            if (signal.isNotEmpty()) {
                signal.filter {
                    // toBoolean is true only for "true", ignoring case. A missing or null third
                    // element counts as inactive. For example, ["a","x","TRUE"] is kept and
                    // ["b","x"] is dropped.
                    val isActive = it.getOrNull(2)?.toBoolean() ?: false
                    return@filter isActive
                }.mapNotNull {
                    // Active rows with no first element are skipped.
                    val alertId: String? = it.firstOrNull()
                    return@mapNotNull alertId
                }
            } else {
                // Any fallback failure becomes an empty list, so the overall Result still
                // succeeds.
                realTimeAfterMarketWeb.getDtno(
                    4210983,
                    "SPMode=2;DTMode=0;",
                    "",
                    "",
                    0L
                ).mapCatching { dtNo ->
                    gson.fromJson<List<MonitorStock>>(
                        dtNo.toJsonArrayString(),
                        object : TypeToken<List<MonitorStock>>() {}.type
                    ).map {
                        it.commKey
                    }
                }.getOrNull() ?: listOf()
            }
        }
    }
}
