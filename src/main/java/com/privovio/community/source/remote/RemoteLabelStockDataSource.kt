/*
 * Loads stock tags, as code and name pairs, from a remote tabular data API and reports them to a
 * callback as a Result. Only getStockTags does real work; the cache, history and save operations
 * throw at once, so callers must send those to another data source. getStockTags reads the access
 * token from the Koin-held Setting, requests the table, finds the two needed columns by title and
 * builds one StockTag per non-null row. Any failure that is not already a CommunityError is
 * wrapped as a NETWORK error before the callback sees it.
 */
package com.privovio.community.source.remote

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketService
import com.privovio.community.source.CommunityError
import com.privovio.community.source.LabelStockDataSource
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.StockTag
import org.koin.java.KoinJavaComponent
import retrofit2.HttpException
import java.util.Calendar
import kotlin.Result

class RemoteLabelStockDataSource(
    private val realTimeAfterMarketService: RealTimeAfterMarketService
) : LabelStockDataSource {
    override fun getCacheStockTags(): MutableList<StockTag> {
        // Throws instead of invoking a callback, so the caller has to catch this.
        throw CommunityError(
            code = CommunityError.Code.ILLEGAL,
            api = CommunityError.API.GET_CACHE_STOCK_TAGS,
            error = IllegalArgumentException("No cache list in Remote.")
        )
    }

    override suspend fun getStockTags(
        nowTime: Calendar,
        user: User,
        block: suspend (Result<List<StockTag>>) -> Unit
    ) {
        // The Setting is looked up on every call, so the current token is used. This lookup sits
        // outside runCatching, so a missing registration throws to the caller rather than reaching
        // block.
        val setting = KoinJavaComponent.getKoin().get<Setting>(BACKEND2_SETTING)
        // This call is inside runCatching, so its exceptions are reported through block.
        val result: Result<List<StockTag>> = runCatching {
            val response = realTimeAfterMarketService.getDtno(
                accessToken = setting.accessToken.createAuthorizationBearer(),
                dtnoId = API_ID,
                endTime = "",
                fields = "",
                sortedBy = "",
                top = 0,
                appid = user.appId,
                guid = user.guid
            )

            if (response.isSuccessful) {
                val body = response.body()
                val data = body?.data
                val titles = body?.title
                // A missing body, data or titles counts as a server error, not a network one.
                if (body == null || data == null || titles == null) {
                    throw CommunityError(
                        code = CommunityError.Code.SERVER,
                        api = CommunityError.API.GET_STOCK_TAGS,
                        error = HttpException(response)
                    )
                }

                // Indexes are kept in key-then-name order, whatever order the columns appear in
                // titles.
                val stockTagIndexList = arrayListOf<Int>()

                titles.forEachIndexed { index, key ->
                    when(key) {
                        // Example: titles [STOCK_NAME_COLUMN, other, STOCK_KEY_COLUMN] first gives
                        // [0], then the key is inserted in front, giving [2, 0].
                        STOCK_KEY_COLUMN -> stockTagIndexList.add(0, index)
                        STOCK_NAME_COLUMN -> stockTagIndexList.add(index)
                    }
                }

                // 需同時找到股票代號與股票名稱兩個欄位
                if (stockTagIndexList.size != 2) {
                    // A repeated title also makes the size differ from 2, so duplicates fail here
                    // too.
                    throw CommunityError(
                        code = CommunityError.Code.SERVER,
                        api = CommunityError.API.GET_STOCK_TAGS,
                        error = HttpException(response)
                    )
                }

                val labelStockList = arrayListOf<StockTag>()
                // Null rows are skipped. A cell that is not a String throws ClassCastException,
                // which recoverCatching turns into a NETWORK error.
                data.forEach { stock ->
                    if (stock != null) {
                        // 依欄位索引取出股票代號與股票名稱
                        val labelStock = StockTag(
                            stockKey = stock[stockTagIndexList[0]] as String,
                            stockName = stock[stockTagIndexList[1]] as String
                        )
                        labelStockList.add(labelStock)
                    }
                }

                labelStockList
            } else {
                throw CommunityError(
                    code = CommunityError.Code.SERVER,
                    api = CommunityError.API.GET_STOCK_TAGS,
                    error = HttpException(response)
                )
            }
        }.onFailure {
            // Logging happens before wrapping, so the original exception is printed even when it
            // is later rethrown unchanged.
            it.printStackTrace()
        }.recoverCatching { throwable ->
            if (throwable is CommunityError) {
                // Rethrowing inside recoverCatching keeps this CommunityError as the failure, with
                // its SERVER code intact.
                throw throwable
            }

            throw CommunityError(
                code = CommunityError.Code.NETWORK,
                api = CommunityError.API.GET_STOCK_TAGS,
                error = throwable
            )
        }
        // The callback is invoked exactly once, with either success or failure. Because it runs
        // outside runCatching, any exception it throws propagates to the caller.
        block(result)
    }

    override suspend fun getTagHistory(block: suspend (Result<List<StockTag>>) -> Unit) {
        // As with the cache call, this fails by throwing rather than through block.
        throw CommunityError(
            code = CommunityError.Code.ILLEGAL,
            api = CommunityError.API.GET_LABEL_STOCK_HISTORY,
            error = IllegalArgumentException("No History list in Remote.")
        )
    }

    override suspend fun saveCacheStockTags(
        nowTime: Calendar,
        compareTime: Calendar,
        stockTags: List<StockTag>,
        block: suspend (Result<List<StockTag>>) -> Unit
    ) {
        // Unlike the other unsupported operations, this throws a plain IllegalArgumentException
        // rather than a CommunityError.
        throw IllegalArgumentException("Don't do the save action in remote.")
    }

    companion object {
        private const val API_ID: Long = 4210983

        /**
         * These titles must match the response's column titles exactly, since the match uses
         * equality in a when.
         */
        private const val STOCK_KEY_COLUMN: String = "股票代號"
        private const val STOCK_NAME_COLUMN: String = "股票名稱"
    }
}
