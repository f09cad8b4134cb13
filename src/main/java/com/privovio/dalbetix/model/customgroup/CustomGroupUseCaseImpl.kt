/*
 * Fetches recommend-index data with one getDtno request on the compute dispatcher. The response
 * becomes a JSON array string, Gson parses it as a list, and the first element is returned.
 * mapCatching turns any exception from these steps into a failed Result.
 */
package com.privovio.dalbetix.model.customgroup

import com.privovio.backend2.base.extension.toJsonArrayString
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.withContext

class CustomGroupUseCaseImpl(
    val gson: Gson,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : CustomGroupUseCase {
    override suspend fun getRecommendIndexData(): Result<RecommendIndexData> {

        return withContext(dispatcher.compute()) {
            realTimeAfterMarketWeb.getDtno(
                5411692L,
                "AssignID=TWA00;DTMode=0;DTRange=1;DTOrder=2;MajorTable=M803;MTPeriod=0;",
                "",
                "",
                0L
            )
                .mapCatching {
                    val jsonArrayString = it.toJsonArrayString()
                    // The TypeToken keeps the list's element type, which erasure would lose, so
                    // Gson builds RecommendIndexData objects.
                    val result = gson.fromJson<List<RecommendIndexData>>(jsonArrayString, object :
                        TypeToken<List<RecommendIndexData>>() {}.type)
                    // An empty array makes first() throw, and mapCatching turns that into a
                    // failure.
                    result.first()
                }
        }
    }
}
